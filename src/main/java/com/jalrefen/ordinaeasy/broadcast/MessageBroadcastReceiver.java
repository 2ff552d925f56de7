/*
 * Relays any received broadcast as a new broadcast with action APP_NOTIFICATION_COMES, ignoring
 * the incoming intent's contents.
 */
package com.jalrefen.ordinaeasy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("APP_NOTIFICATION_COMES"));
    }
}
