/*
 * Stand-in for Firebase Cloud Messaging (a push service that can't be reached here), answering
 * through the real com.google.android.gms.tasks API. See README.md, Stand-ins.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service delivers a message by starting the app's subclass with an Intent for
 * com.google.firebase.MESSAGING_EVENT whose extras are the message's data.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
