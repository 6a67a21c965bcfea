/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose two
 * callbacks the push service would call with a new token and with each incoming message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
