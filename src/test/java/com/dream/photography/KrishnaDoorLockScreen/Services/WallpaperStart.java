/*
 * Drives the same path as the tests but saves frames instead of asserting. An optional
 * wallpaper_bg system property is stored as the preference, the engine is shown at 360 by 640, and
 * snapshots are taken after 5 tasks (intro), after 40 more (background) and after a finger sweep.
 * The engine is hidden at the end so that its loop stops posting frames.
 */
package com.dream.photography.KrishnaDoorLockScreen.Services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start example, not part of the test run: shows the wallpaper as Android would and writes
 * its surface to target/intro.png, target/background.png and target/touch.png.
 * Run: mvn test -Dtest=WallpaperStart [-Dwallpaper_bg=setbg3]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

    @Test
    public void start() throws IOException {
        // What the settings screen would have stored
        String wallpaperBg = System.getProperty("wallpaper_bg");
        // This is stored before setupService so the service sees it from its first start. Without
        // the property, the default background is shown.
        if (wallpaperBg != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("appzsettings", Context.MODE_PRIVATE).edit()
                    .putString("wallpaper_bg", wallpaperBg).commit();
        }
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        WallpaperService.CubeEngine engine = Host.showOn(service, frame);
        engine.onVisibilityChanged(true);
        Host.runTasks(5);
        save(frame, "intro");
        Host.runTasks(40);
        save(frame, "background");

        long now = SystemClock.uptimeMillis();
        // Six moves from x 60 to 260 in steps of 40 at y 480, each followed by one task, so every
        // position is drawn before the next.
        for (int x = 60; x <= 260; x += 40) {
            engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 480, 0));
            Host.runTasks(1);
        }
        save(frame, "touch");
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 260, 480, 0));
        Host.runTasks(1);
        engine.onVisibilityChanged(false);
    }

    static void save(Bitmap frame, String name) throws IOException {
        // The target directory must already exist, as it does under Maven. The quality of 100 has
        // no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/" + name + ".png");
    }
}
