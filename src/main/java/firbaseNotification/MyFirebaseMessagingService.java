package firbaseNotification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push service's token and messages and hands them to the open Dashboard: the token
 * is kept under "ah_firebase"/"regId" and announced as "registrationComplete"; a message's text is
 * broadcast as "pushNotification" with the extra "message".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", remoteMessage.getData().get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
