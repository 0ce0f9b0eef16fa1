/*
 * Walks the app's start-up under Robolectric: it takes the launcher intent, builds and sets up
 * each activity it names, lets the main looper run, saves a screenshot, then follows the next
 * activity that one started. The loop stops when an activity starts no other.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host, Robolectric: starts StartActivity from the launcher intent as
 * Android does, follows each activity it starts, and saves a PNG of each screen under
 * target/screens. Run it with `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        // The same intent the home screen would use to open the app.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            ComponentName component = intent.getComponent();
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume so its views are laid
            // out.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            // Runs tasks posted to the main thread so the screenshot shows their results.
            shadowOf(Looper.getMainLooper()).idle();
            File png = new File("target/screens/" + activityClass.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println(component.getClassName() + " -> " + png.getAbsolutePath());
            // Takes the next started intent, or null when none was started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, File png) throws Exception {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/screens on first use.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
