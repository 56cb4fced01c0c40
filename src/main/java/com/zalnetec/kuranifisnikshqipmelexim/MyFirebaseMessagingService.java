/*
 * Routes each push message's data map to the home screen along one of two paths. The data pairs
 * are copied as string extras onto one intent, and a local broadcast is tried first. Only when no
 * registered receiver takes it does the code post a notification whose tap opens MainActivity with
 * those same extras. The broadcast stays inside this app's process.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands a push message's data (title, line1, line2, link) to MainActivity: as the
 * "pushNotification" broadcast while Home is shown, else as a notification that opens Home with
 * the same extras.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Runs once per incoming message. sendBroadcast reports whether any receiver matched, and that
     * result alone picks between the dialog path and the notification path.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The action is what MainActivity's receiver filters on, so it must match
        // Constants.PUSH_NOTIFICATION there.
        Intent pushNotification = new Intent(Constants.PUSH_NOTIFICATION);
        // Each data pair becomes a string extra under the same key. A message with no data gives
        // an intent with no extras, and the notification's title and text then read null.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            pushNotification.putExtra(entry.getKey(), entry.getValue());
        }
        // MainActivity's receiver is registered only while it is resumed.
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(pushNotification);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
            // CLEAR_TOP brings back an existing MainActivity in the task and drops the screens
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, every message reuses one PendingIntent
            // slot, so its extras are replaced by the newest message's. FLAG_IMMUTABLE satisfies
            // the explicit mutability that recent Android versions demand.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel on every message does not reset a channel that already exists
            // with this id.
            notificationManager.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_TOPIC,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // Id 0 is shared, so a newer message replaces the earlier notification. Only "title"
            // and "line1" are shown; "line2" and "link" travel in the extras to MainActivity.
            notificationManager.notify(0, new Notification.Builder(this, Constants.NOTIFICATION_TOPIC)
                    .setSmallIcon(R.drawable.ico)
                    .setContentTitle(pushNotification.getStringExtra("title"))
                    .setContentText(pushNotification.getStringExtra("line1"))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
