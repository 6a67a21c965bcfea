package firbaseNotification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the app's notifications in the tray.
 */
public class NotificationUtils {

    /**
     * Removes every notification the app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
