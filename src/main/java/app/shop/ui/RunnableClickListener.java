/*
 * Runs a stored Runnable on click: action 0 does nothing when the runnable is null, while any
 * other action calls it directly and so needs a non-null runnable.
 */
package app.shop.ui;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final int action;
    public final Runnable task;

    public RunnableClickListener(Runnable runnable, int action) {
        this.action = action;
        this.task = runnable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (this.task != null) {
                    this.task.run();
                }
                break;
            default:
                this.task.run();
                break;
        }
    }
}
