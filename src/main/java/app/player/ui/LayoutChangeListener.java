package app.player.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * mode picks the target's type: 0 expects a PlayerController, and any other value an
 * OrderRefreshTask. A mismatch throws ClassCastException.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public LayoutChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0: {
                PlayerController playerController = (PlayerController) this.target;
                playerController.getClass();
                // Only a size change moves the popup. A pure move with the same width and height
                // leaves it in place.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    PopupWindow popupWindow = playerController.popupWindow;
                    if (popupWindow.isShowing()) {
                        playerController.resizePopupWindow();
                        // The popup's right edge sits popupOffset inside the controller's width.
                        // For example, width 1000, popup 300 and offset 20 give x = 680. The size
                        // stays unchanged (-1, -1).
                        popupWindow.update(view, (playerController.getWidth() - popupWindow.getWidth()) - playerController.popupOffset, (-popupWindow.getHeight()) - playerController.popupOffset, -1, -1);
                    }
                }
                break;
            }
            default: {
                OrderRefreshTask layoutTask = (OrderRefreshTask) this.target;
                View rootView = layoutTask.rootView;
                // Available space excludes the root view's padding.
                int width = (rootView.getWidth() - rootView.getPaddingLeft()) - rootView.getPaddingRight();
                int height = (rootView.getHeight() - rootView.getPaddingBottom()) - rootView.getPaddingTop();
                View centerView = layoutTask.centerView;
                // Center width excludes its padding. Center height below adds the margins and
                // subtracts the padding.
                int centerWidth = OrderRefreshTask.measureWidth(centerView);
                if (centerView != null) {
                    centerWidth -= centerView.getPaddingLeft() + centerView.getPaddingRight();
                }
                int centerHeight = 0;
                if (centerView != null) {
                    centerHeight = centerView.getHeight();
                    ViewGroup.LayoutParams layoutParams = centerView.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        centerHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    }
                    centerHeight -= centerView.getPaddingTop() + centerView.getPaddingBottom();
                }
                int startWidth = OrderRefreshTask.measureWidth(layoutTask.startView);
                int sideWidth = OrderRefreshTask.measureWidth(layoutTask.endView) + startWidth;
                int maxWidth = Math.max(centerWidth, sideWidth);
                View bottomView = layoutTask.bottomView;
                int bottomHeight = 0;
                if (bottomView != null) {
                    bottomHeight = bottomView.getHeight();
                    ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        bottomHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    }
                }
                // The minimal layout is used whenever the full controls do not fit.
                boolean useMinimalLayout = true;
                // The full layout needs width above both the center width and the start-plus-end
                // width. It also needs height above center plus twice the bottom height; bottom
                // 100 and center 200 require more than 400.
                if (width > maxWidth && height > bottomHeight * 2 + centerHeight) {
                    useMinimalLayout = false;
                }
                // Task 5 is posted only when the layout choice flips, so repeated layout passes do
                // not re-post it.
                if (layoutTask.useMinimalLayout != useMinimalLayout) {
                    layoutTask.useMinimalLayout = useMinimalLayout;
                    view.post(new ApiCall(layoutTask, 5));
                }
                // Task 6 is posted on every width change while the full layout is active, even
                // when the choice did not flip.
                if (!layoutTask.useMinimalLayout && right - left != oldRight - oldLeft) {
                    view.post(new ApiCall(layoutTask, 6));
                }
                break;
            }
        }
    }
}
