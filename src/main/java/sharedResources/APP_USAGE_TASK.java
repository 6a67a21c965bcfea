package sharedResources;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends one app-usage record ("in" at login, "out" at logout) to the usage service in the
 * background; the answer is not used.
 */
public class APP_USAGE_TASK extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String val;
    private final String userId;
    private final String userName;
    private final String latLong;

    public APP_USAGE_TASK(Context context, String val, String userId, String userName, String latLong) {
        this.context = context.getApplicationContext();
        this.val = val;
        this.userId = userId;
        this.userName = userName;
        this.latLong = latLong;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return SharedFunctions.soapAppUsageTask(context, val, userId, userName, latLong);
    }
}
