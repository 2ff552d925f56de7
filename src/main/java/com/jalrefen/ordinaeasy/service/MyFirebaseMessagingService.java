/*
 * Handles the two Firebase Cloud Messaging callbacks. A new registration token is only written to
 * preferences. Each data message has its title and message saved, is posted as a notification that
 * reopens the app through ActSplash, and is then announced by a broadcast, in that order.
 */
package com.jalrefen.ordinaeasy.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActSplash;
import com.jalrefen.ordinaeasy.constant.Constant;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;

/**
 * Receives the pushed notifications and the device token. The token is sent at login and by
 * ActHome's token timer; a push is saved for ActHome's dialog, shown in the notification bar and
 * relayed to MessageBroadcastReceiver.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // Nothing is sent from here; the token only waits in preferences under DEVICE_TOKEN for
        // code that reads it.
        PreferenceConnector.writeString(this, "DEVICE_TOKEN", token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Only the data payload is read; a message without a "title" or "message" key yields null,
        // which is passed on as it is.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        PreferenceConnector.writeString(this, "USER_NOTIFICATION_TITLE", title);
        PreferenceConnector.writeString(this, "USER_NOTIFICATION_MESSAGE", message);
        showNotification(title, message);
        // Sent last, after the pair is saved; setPackage limits delivery to receivers inside this
        // app.
        sendBroadcast(new Intent(getPackageName() + ".PUSH_NOTIFICATION").setPackage(getPackageName()));
    }

    /** A tap on the notification opens ActSplash, which hands title and message to its dialog. */
    private void showNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every push; creating a channel whose id already exists does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(Constant.FCM_CHANNEL_ID, Constant.FCM_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(this, ActSplash.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP drops
        // activities above an ActSplash already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each push rewrite the extras of the same
        // pending intent; FLAG_IMMUTABLE supplies the mutability flag Android 12 and later demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.FCM_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 0 makes a new push replace the notification still showing rather than add
        // another.
        manager.notify(0, builder.build());
    }
}
