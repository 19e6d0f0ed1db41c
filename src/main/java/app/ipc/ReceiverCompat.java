/*
 * Registers a broadcast receiver, marking it exported on API 33 and later where receiver flags are
 * accepted, and returns what registerReceiver returns.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers broadcast receivers, passing the exported flag where the platform check allows receiver flags.
 */
public abstract class ReceiverCompat extends ContextCompat {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(broadcastReceiver, intentFilter, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) ? Context.RECEIVER_EXPORTED : 0);
        } else {
            // Older versions use the two-argument overload, which takes no flags.
            return context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }
}
