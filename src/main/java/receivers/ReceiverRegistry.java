package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers a run-time receiver; exported, because the download provider (another app) sends
 * the broadcast.
 */
public final class ReceiverRegistry {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // ContextCompat applies the export flag where the platform supports it and drops it on
        // older releases.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }
}
