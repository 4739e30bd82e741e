/*
 * Asks the package manager for the launch intent, loads that component's class and builds it with
 * that intent through setup. It then drains the main looper so posted startup work runs, draws the
 * decor view into an ARGB_8888 bitmap of the laid-out size, writes it as a PNG at quality 100, and
 * asserts a minimum file size.
 */
package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, in Robolectric (its host here): the manifest's launcher
 * activity through create, start and resume, then saves its screen to target/screens/home.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher from the manifest keeps the test correct if the entry activity
        // changes; the call returns null when no launcher activity is declared.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks startup posted for the current time, such as dialogs, without advancing
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup's layout pass; the qualifier requests a
        // 360x640 dp screen at xhdpi (2 px per dp), that is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode set on the class, draw renders real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file.getAbsolutePath());
        // A PNG of a uniform fill compresses to far fewer bytes than this, so the size floor
        // checks that something was drawn, though not what.
        assertTrue(file.length() > 1000);
    }
}
