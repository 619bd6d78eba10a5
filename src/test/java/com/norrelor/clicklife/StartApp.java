/*
 * Runs under NATIVE graphics mode so that drawing the decor view fills the bitmap with real
 * pixels. The server is stopped in finally, so its port is freed even when launching or saving
 * fails.
 */
package com.norrelor.clicklife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: `mvn test -Dtest=StartApp` starts the stand-in back end, launches
 * the manifest's launcher activity, prints it and saves its screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so any requests the launcher makes while
        // being created find it.
        StandInServer server = new StandInServer().start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Gives the app a fixed ANDROID_ID for this run.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
            // The launcher is looked up from the manifest, so a change of launcher activity needs
            // no edit here. asSubclass throws ClassCastException if the class found is not an
            // Activity.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + activity.getClass().getName() + " against " + AppConstants.BASE_URL);

            View screen = activity.getWindow().getDecorView();
            // The decor view has its size from the layout pass in setup(). A width or height of 0
            // would make createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory. If target does not exist
            // there, FileOutputStream throws FileNotFoundException.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
