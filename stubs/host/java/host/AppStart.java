/*
 * The start command's host run (see README): starts the stand-in server, launches the app's
 * launcher activity under Robolectric, lets the splash pass and launches each activity the app
 * starts in turn, then prints the texts of the screen it reaches and writes a PNG of it to
 * target/screens/.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import fennevex.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at http://127.0.0.1:" + Host.server().port());
        Activity screen = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        for (Activity next = screen; next != null; next = Host.follow(screen)) {
            screen = next;
            Host.pass(3000);
        }
        File png = Host.screenshot(screen, new File("target/screens/" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("screen: " + screen.getClass().getName());
        System.out.print(Host.texts(screen.getWindow().getDecorView()));
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
