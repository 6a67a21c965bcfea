/*
 * Wraps Android runtime permission checks and requests for camera, external storage and location,
 * taking a Context that the request paths cast to Activity. checkPermission and
 * checkpermissionforcamera check one permission on API 23 or later. When it is missing, they
 * either show a rationale dialog whose button starts the request or request at once, then return
 * false. The grant arrives later in the Activity's permission-result callback. checkPermission1
 * only checks a permission chosen by number, and requestPermission only requests one, each with
 * its own numbering.
 */
package sharedResources;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class Utility {

    /**
     * The Activity's permission-result callback receives the same code back, which is how it tells
     * requests apart.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_COARSE_LOCATION = 1;

    /**
     * Code 123 is passed by both dialog-based helpers and by requestPermission type 3, camera
     * requests included. A result carrying 123 may therefore come from a storage or a camera
     * request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static public boolean checkPermission(final Context context) {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        int currentapiVersion = Build.VERSION.SDK_INT;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The cast throws ClassCastException if the Context is not an Activity. After an
                // earlier denial a dialog explains the need first, and the request is made only
                // when the positive button is tapped; cancelling the dialog makes no request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False here means the grant is still pending, not denied. The caller has to retry
                // its action after the permission result comes back.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    static public boolean checkpermissionforcamera(final Context context) {
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // Same flow as checkPermission but for CAMERA; both request paths pass 123, the
            // storage code, rather than REQUEST_CAMERA.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Camera permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Types are 0 camera, 1 write storage, 3 coarse location and 4 fine location. Any other
     * number, 2 included, returns true without checking, and this method never requests or shows a
     * dialog.
     */
    public static boolean checkPermission1(int permissionType, Context context){
        if(permissionType == 0) {
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }else if(permissionType == 1) {
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }else if(permissionType == 3) {//COARSE_LOCATION
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }else if(permissionType == 4) {//FINE_LOCATION
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }else{
            return true;
        }
    }

    /**
     * The numbering differs from checkPermission1: here 0 is camera, 2 coarse location and 3 write
     * storage, so one type number cannot serve both methods. Any other value does nothing.
     */
    public static void requestPermission(int whichPermission,Context context){
        if(whichPermission==0){
            final Activity a = (Activity) context;
            // When a rationale should be shown, the request is skipped and no dialog appears, so
            // the call has no effect in that case.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.CAMERA)){
                ActivityCompat.requestPermissions(a, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }
        // A plain if rather than else-if, but the tested values exclude each other, so at most one
        // branch runs.
        if(whichPermission==2){
            final Activity a = (Activity) context;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(a, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
            }
        }else if(whichPermission==3){
            // Write storage is requested without a rationale check and with code 123.
            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }
}
