package sharedResources;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The storage folders the app may write photos to, by name; "sdCard" is the external storage.
 */
public class ExternalStorage {

    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<String, File>();
        locations.put("sdCard", Environment.getExternalStorageDirectory());
        return locations;
    }
}
