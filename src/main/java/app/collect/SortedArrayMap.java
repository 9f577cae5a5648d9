package app.collect;

import android.content.Context;

import collections.ArrayCapacity;
import collections.ComparatorAdapter;
import collections.EntryComparator;
import collections.EntryOrder;
import collections.ErrorHolder;
import collections.ImmutableMap;
import collections.OrderedComparator;
import collections.Orders;
import collections.Preconditions;

import tasks.InitTask;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class SortedArrayMap {
    public static SortedArrayMap instance;
    // The fields are shared by three uses: a key/value builder, a listener registry and a settings holder.
    public Object comparator;
    public Object entries;
    public Object lock;
    public int size;
    public boolean sorted;

    /**
     * For builder use, keys and values are interleaved, so room for capacity pairs needs twice as
     * many slots.
     */
    public SortedArrayMap(int capacity) {
        this.entries = new Object[capacity * 2];
        this.size = 0;
        this.sorted = false;
    }

    /**
     * Any mode other than 1 builds the listener registry, and its initial task runs on the
     * executor rather than the calling thread.
     */
    public SortedArrayMap(Context context, int mode) {
        if (mode != 1) {
            this.comparator = ExecutorProvider.getExecutor();
            this.entries = new CopyOnWriteArrayList();
            this.lock = new Object();
            this.size = 0;
            ((Executor) this.comparator).execute(new InitTask(this, 6, context));
            return;
        }
        // Mode 1 builds the settings holder. Only the application context is kept, and a null
        // context leaves this field null.
        this.comparator = context == null ? null : context.getApplicationContext();
        this.size = 2000;
        this.lock = Defaults.DEFAULT;
        this.sorted = true;
        HashMap hashMap = new HashMap(8);
        this.entries = hashMap;
        hashMap.put(0, 1000000L);
        ((Map) this.entries).put(2, -9223372036854775807L);
        ((Map) this.entries).put(3, -9223372036854775807L);
        ((Map) this.entries).put(4, -9223372036854775807L);
        ((Map) this.entries).put(5, -9223372036854775807L);
        ((Map) this.entries).put(10, -9223372036854775807L);
        ((Map) this.entries).put(9, -9223372036854775807L);
        ((Map) this.entries).put(7, -9223372036854775807L);
    }

    /**
     * Lazily creates the single shared registry; only the context passed on the first call is
     * used.
     */
    public static synchronized SortedArrayMap getInstance(Context context) {
        SortedArrayMap sortedArrayMap;
        synchronized (SortedArrayMap.class) {
            if (instance == null) {
                instance = new SortedArrayMap(context, 0);
            }
            sortedArrayMap = instance;
        }
        return sortedArrayMap;
    }

    /**
     * With strict set, a recorded error fails the build both before and after the map is created.
     * Without it, duplicate keys are collapsed and the last value is kept.
     */
    public final ImmutableMap build(boolean strict) {
        Object[] keysAndValues;
        if (strict) {
            ErrorHolder errorHolder = (ErrorHolder) this.lock;
            if (errorHolder != null) {
                throw errorHolder.toException();
            }
        }
        int count = this.size;
        if (((Comparator) this.comparator) == null) {
            keysAndValues = (Object[]) this.entries;
        } else {
            // A previous build handed this array to its map, so it is copied before reordering.
            // The copy also trims spare capacity to exactly count pairs.
            if (this.sorted) {
                this.entries = Arrays.copyOf((Object[]) this.entries, count * 2);
            }
            keysAndValues = (Object[]) this.entries;
            int index = 0;
            if (!strict) {
                int total = this.size;
                HashSet seenKeys = new HashSet();
                BitSet duplicates = new BitSet();
                // Walk backwards so that the last value given for a key is kept
                for (int entry = total - 1; entry >= 0; entry--) {
                    // getClass() here and below throws on a null key or value.
                    Object key = keysAndValues[entry * 2];
                    key.getClass();
                    // Example: keys a, b, a mark entry 0 as a duplicate, so the result is b
                    // followed by the second a.
                    if (!seenKeys.add(key)) {
                        duplicates.set(entry);
                    }
                }
                if (!duplicates.isEmpty()) {
                    Object[] deduplicated = new Object[(total - duplicates.cardinality()) * 2];
                    int target = 0;
                    for (int source = 0; source < total * 2; source += 2) {
                        if (!duplicates.get(source >>> 1)) {
                            int valueTarget = target + 1;
                            int valueSource = source + 1;
                            Object key = keysAndValues[source];
                            key.getClass();
                            deduplicated[target] = key;
                            target += 2;
                            Object value = keysAndValues[valueSource];
                            value.getClass();
                            deduplicated[valueTarget] = value;
                        }
                    }
                    keysAndValues = deduplicated;
                }
                // Only a deduplicated array is shorter than the stored one, so count shrinks only
                // in that case.
                if (keysAndValues.length < ((Object[]) this.entries).length) {
                    count = keysAndValues.length >>> 1;
                }
            }
            Comparator comparator = (Comparator) this.comparator;
            Map.Entry[] sortedEntries = new Map.Entry[count];
            for (int entry = 0; entry < count; entry++) {
                int pos = entry * 2;
                Object key = keysAndValues[pos];
                key.getClass();
                Object value = keysAndValues[pos + 1];
                value.getClass();
                sortedEntries[entry] = new AbstractMap.SimpleImmutableEntry(key, value);
            }
            // Arrays.sort on objects is stable, so pairs that compare equal keep their insertion
            // order.
            OrderedComparator orderedComparator = comparator instanceof OrderedComparator ? (OrderedComparator) comparator : new ComparatorAdapter(comparator);
            EntryOrder entryOrder = Orders.VALUE;
            orderedComparator.getClass();
            Arrays.sort(sortedEntries, 0, count, new EntryComparator(entryOrder, orderedComparator));
            while (index < count) {
                int pos = index * 2;
                keysAndValues[pos] = sortedEntries[index].getKey();
                keysAndValues[pos + 1] = sortedEntries[index].getValue();
                index++;
            }
        }
        // Marks the array as shared, so the next sorting build copies it first.
        this.sorted = true;
        ImmutableMap result = ImmutableMap.create(count, keysAndValues, this);
        if (strict) {
            ErrorHolder errorHolder2 = (ErrorHolder) this.lock;
            if (errorHolder2 != null) {
                throw errorHolder2.toException();
            }
        }
        return result;
    }

    public final ImmutableMap buildSorted() {
        return build(true);
    }

    public final int size() {
        int current;
        synchronized (this.lock) {
            current = this.size;
        }
        return current;
    }

    /**
     * Example: with 3 pairs held, a fourth needs 8 slots. Growing yields a new, unshared array, so
     * sorted is cleared.
     */
    public final void put(Object key, Object value) {
        int required = (this.size + 1) * 2;
        Object current = this.entries;
        if (required > ((Object[]) current).length) {
            this.entries = Arrays.copyOf((Object[]) current, ArrayCapacity.expand(((Object[]) current).length, required));
            this.sorted = false;
        }
        Preconditions.checkEntry(key, value);
        Object[] array = (Object[]) this.entries;
        int count = this.size;
        int pos = count * 2;
        array[pos] = key;
        array[pos + 1] = value;
        this.size = count + 1;
    }

    /**
     * Grows once for the whole set instead of once per put.
     */
    public final void putAll(Set set) {
        if (set instanceof Collection) {
            int count = this.size;
            int required = (set.size() + count) * 2;
            Object current = this.entries;
            if (required > ((Object[]) current).length) {
                this.entries = Arrays.copyOf((Object[]) current, ArrayCapacity.expand(((Object[]) current).length, required));
                this.sorted = false;
            }
        }
        for (Map.Entry next : (Set<Map.Entry>) set) {
            put(next.getKey(), next.getValue());
        }
    }

    public final void removeStaleListeners() {
        // CopyOnWriteArrayList iterates a snapshot, so removing entries during the loop is
        // allowed.
        for (ListenerRecord listenerRecord : (CopyOnWriteArrayList<ListenerRecord>) this.entries) {
            if (listenerRecord.listenerRef.get() == null) {
                ((CopyOnWriteArrayList) this.entries).remove(listenerRecord);
            }
        }
    }

    /**
     * Setting the current state again does nothing once a state has been set; sorted records that
     * one has been.
     */
    public final void setState(int state) {
        removeStaleListeners();
        Iterator it2;
        synchronized (this.lock) {
            if (this.sorted && this.size == state) {
                return;
            }
            this.sorted = true;
            this.size = state;
            // The iterator is a snapshot taken under the lock. Listeners are notified after the
            // lock is released, each on its own executor, so listener code never runs while the
            // lock is held.
            it2 = ((CopyOnWriteArrayList) this.entries).iterator();
        }
        while (it2.hasNext()) {
            ListenerRecord listenerRecord = (ListenerRecord) it2.next();
            listenerRecord.getClass();
            androidx.activity.d_2 notifier = new androidx.activity.d_2(listenerRecord, 7);
            listenerRecord.executor.execute(notifier);
        }
    }
}
