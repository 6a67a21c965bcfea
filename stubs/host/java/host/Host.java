/*
 * Stand-in for the Android host: under Robolectric it starts the app's activities the way the
 * system would, lets time pass for the app's delays and background tasks, and reads what a screen
 * shows (its texts, its latest dialog and toast, a PNG of it). It also starts the stand-in server
 * and points the app at it. Used by the start command (AppStart) and by the tests.
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static StubServer server;

    /**
     * The stand-in server of this class loader, started on first use on a free port (or on the
     * port of the system property fennevex.port); the app's addresses point at it.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(Integer.getInteger("fennevex.port", 0), new File("stubs/server/data.json")).start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("fennevex.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Creates, starts and resumes the activity, as the system does when it is launched. */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Launches the activity that the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main thread. */
    public static void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread and lets background tasks work until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts of the visible text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The message of the latest alert dialog, or "" when none was shown. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog)) {
            return "";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The text of the latest toast, or "" when none was shown. */
    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
