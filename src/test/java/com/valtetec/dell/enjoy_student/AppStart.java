/*
 * Finds the launcher activity through the package manager, drives it with Robolectric, then draws
 * its window's decor view into a bitmap and writes it as a PNG; NATIVE graphics mode makes that
 * drawing produce real pixels.
 */
package com.valtetec.dell.enjoy_student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the server, then the launcher activity from the manifest, and a picture of its screen in target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, then makes the activity visible.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        ServerRule.await(() -> true);
        View decor = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xxhdpi, three pixels per dp, so the screen
        // is 1080 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes
        // FileOutputStream throw.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(screen.getSimpleName() + " started; its screen is in " + out.getAbsolutePath());
    }
}
