/*
 * Stands in for the system in tests. showOn gives the engine a fake surface holder whose every
 * lockCanvas returns a new Canvas on the caller's Bitmap, so each drawn frame lands in pixels the
 * test can read. It then walks the engine through onCreate and onSurfaceChanged at the bitmap's
 * size. Posted work does not run by itself on the paused main looper, so runTasks advances it one
 * task at a time.
 */
package com.dream.photography.KrishnaDoorLockScreen.Services;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The Android system's part, for the tests and the example: a surface that draws into a Bitmap,
 * handed to an engine that the service builds, which is then created and sized as the system does.
 */
class Host {

    static WallpaperService.CubeEngine showOn(WallpaperService service, Bitmap frame) {
        // Runs LoadBackgroundTask inline instead of racing on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(frame);
            }
        };
        // Overriding getSurfaceHolder makes the engine draw through the fake holder wherever it
        // asks for its surface.
        WallpaperService.CubeEngine engine = service.new CubeEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        engine.onCreate(holder);
        // Sizing follows creation, as the system orders it, and the drawing area is the bitmap's
        // width and height.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        return engine;
    }

    /** Lets the engine's own loop run: each task is a posted frame or a finished background load. */
    static void runTasks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }
}
