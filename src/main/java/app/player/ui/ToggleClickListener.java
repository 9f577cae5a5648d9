package app.player.ui;

import android.view.View;

/**
 * Each click passes the inverse of the controller's current toggleState to setToggleState, in
 * every mode.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayerController controller;

    public ToggleClickListener(PlayerController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.controller.setToggleState(!this.controller.toggleState);
                break;
            default:
                this.controller.setToggleState(!this.controller.toggleState);
                break;
        }
    }
}
