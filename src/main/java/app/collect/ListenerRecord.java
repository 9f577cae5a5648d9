package app.collect;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import observers.ActivityRunnable;

public final class ListenerRecord {
    /**
     * The listener is held weakly so registration does not keep it alive; the owner prunes records
     * whose listener has been cleared.
     */
    public final WeakReference listenerRef;
    public final SortedArrayMap owner;
    public final Executor executor;

    public ListenerRecord(SortedArrayMap sortedArrayMap, ActivityRunnable activityRunnable, Executor executor) {
        this.owner = sortedArrayMap;
        this.listenerRef = new WeakReference(activityRunnable);
        this.executor = executor;
    }
}
