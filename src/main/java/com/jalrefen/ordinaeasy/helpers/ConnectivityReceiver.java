/*
 * Turns connectivity broadcasts into a yes/no connection state and passes it to a single static
 * listener, skipping the call when none is set. The same check is also offered as a static method
 * that uses the app instance as its context, so callers can poll the state without a broadcast.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrefen.ordinaeasy.app.MyAndroidApp;

/**
 * Receives connectivity changes and tells the one registered listener (set through
 * MyAndroidApp.setConnectivityListener) whether the device is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it, and assigning a new listener replaces the old
     * one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Whether the app has an active, connected network right now.
     */
    public static boolean isConnected() {
        return isConnected(MyAndroidApp.getInstance());
    }

    /**
     * A null context or connectivity service yields false, so a missing app instance reads as
     * offline.
     */
    private static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so true can be reported before
        // traffic flows.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
