/*
 * Runnable whose run method does nothing when called.
 */
package app.player.ui;

public final class RefreshRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
