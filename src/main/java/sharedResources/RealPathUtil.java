package sharedResources;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The file behind a picked uri: {absolute path, file name}. A content uri is looked up through the
 * media store's data column, a file uri is used as it is.
 */
public class RealPathUtil {

    public static String[] getPath(Context context, Uri uri) {
        String path = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }
        }
        if (path == null) {
            return new String[]{null, null};
        }
        File file = new File(path);
        return new String[]{file.getAbsolutePath(), file.getName()};
    }
}
