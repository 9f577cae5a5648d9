package app.collect;

/**
 * Mode 0 dispatches only when nothing is pending. Other modes decrement the count first and
 * dispatch when it reaches zero.
 */
public final class CallbackRunner implements Runnable {
    public final Object argument;
    public final int mode;
    public final CountedDispatcher target;

    public CallbackRunner(CountedDispatcher target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Object obj = this.argument;
                CountedDispatcher dispatcher = this.target;
                if (dispatcher.pendingCount == 0) {
                    dispatcher.dispatch(obj);
                    return;
                }
                return;
            default:
                Object obj2 = this.argument;
                CountedDispatcher dispatcher2 = this.target;
                // Example: with 2 pending, the first run leaves 1 and does nothing, and the second
                // run dispatches.
                if (--dispatcher2.pendingCount == 0) {
                    dispatcher2.dispatch(obj2);
                    return;
                }
                return;
        }
    }
}
