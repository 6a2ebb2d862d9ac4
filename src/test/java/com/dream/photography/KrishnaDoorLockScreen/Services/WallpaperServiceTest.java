/*
 * Robolectric tests of the wallpaper service and its engine, with native graphics so that drawn
 * pixels can be read back. Each test builds its own service and a 180 by 320 bitmap, shows the
 * engine through Host and then advances its frame loop with Host.runTasks. The checks cover
 * colours at chosen pixels, preference changes, cube projection on scroll, and accelerometer
 * callbacks counted by a subclass.
 */
package com.dream.photography.KrishnaDoorLockScreen.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {
    // The placeholder colours of bg1, bg2, bg7 and of flower1 to flower4
    static final int BG1 = 0xFF203080;
    static final int BG2 = 0xFF208030;
    static final int BG7 = 0xFF404040;
    static final List<Integer> FLOWERS = Arrays.asList(0xFFFF4040, 0xFFFFD700, 0xFFFF80FF, 0xFFFFFFFF);

    final WallpaperService service = Robolectric.setupService(WallpaperService.class);
    final Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);

    @Test
    public void startDecodesImagesAndLoadsTheCube() {
        WallpaperService.CubeEngine engine = (WallpaperService.CubeEngine) service.onCreateEngine();

        // These checks run straight after onCreateEngine, with no surface or visibility change, so
        // they cover only what construction loads.
        assertEquals(160, service.bgBitmap.getHeight());
        assertEquals(90, engine.background.getWidth());
        assertEquals(24, engine.petalBitmap4.getWidth());
        assertEquals(8, engine.points.length);
        assertEquals(12, engine.edges.length);
    }

    @Test
    public void framesShowTheFlowerIntroThenTheBackgroundUntilHidden() {
        WallpaperService.CubeEngine engine = Host.showOn(service, frame);
        engine.onVisibilityChanged(true);
        // Right after becoming visible, the centre pixel already shows a flower, while the corner
        // shows bg1, which is what appears when no preference is stored.
        assertTrue(FLOWERS.contains(frame.getPixel(90, 160)));
        assertEquals(BG1, frame.getPixel(5, 5));

        // Forty tasks are enough for the intro to end. The frame runnable is still queued because
        // the engine stays visible.
        Host.runTasks(40);
        assertEquals(BG1, frame.getPixel(90, 160));
        assertTrue(engine.frameHandler.hasCallbacks(engine.frameRunnable));

        // Hiding must drop the pending frame, and so must destroying the surface after showing it
        // again.
        engine.onVisibilityChanged(false);
        assertFalse(engine.frameHandler.hasCallbacks(engine.frameRunnable));
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(null);
        assertFalse(engine.frameHandler.hasCallbacks(engine.frameRunnable));
    }

    @Test
    public void wallpaperBgPicksTheBackgroundAndReplaysTheIntro() {
        WallpaperService.CubeEngine engine = Host.showOn(service, frame);
        engine.onVisibilityChanged(true);
        Host.runTasks(40);

        // The committed change is picked up by the very next task, which already shows the flower
        // intro again.
        service.getSharedPreferences("appzsettings", Context.MODE_PRIVATE).edit().putString("wallpaper_bg", "setbg2").commit();
        Host.runTasks(1);
        assertTrue(FLOWERS.contains(frame.getPixel(90, 160)));
        Host.runTasks(40);
        assertEquals(BG2, frame.getPixel(0, 0));
        assertEquals(BG2, frame.getPixel(179, 319));

        service.getSharedPreferences("appzsettings", Context.MODE_PRIVATE).edit().putString("wallpaper_bg", "setbg7").commit();
        Host.runTasks(40);
        assertEquals(BG7, frame.getPixel(179, 319));

        // An unknown value leaves the last valid background, bg7, on screen.
        service.getSharedPreferences("appzsettings", Context.MODE_PRIVATE).edit().putString("wallpaper_bg", "setbg99").commit();
        Host.runTasks(40);
        assertEquals(BG7, frame.getPixel(179, 319));
    }

    @Test
    public void aMovingFingerShowsAFlowerUntilLifted() {
        WallpaperService.CubeEngine engine = Host.showOn(service, frame);
        engine.onVisibilityChanged(true);
        Host.runTasks(40);

        long now = SystemClock.uptimeMillis();
        // A move at (40,250) draws a flower that covers (52,262), 12 pixels to the right and
        // below. After ACTION_UP that pixel shows bg1 again.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 250, 0));
        Host.runTasks(1);
        assertTrue(FLOWERS.contains(frame.getPixel(52, 262)));

        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 250, 0));
        Host.runTasks(1);
        assertEquals(BG1, frame.getPixel(52, 262));
    }

    @Test
    public void scrollingTurnsTheCubeAtOnce() {
        WallpaperService.CubeEngine engine = Host.showOn(service, frame);
        // No visibility change or task runs here, so the projection must be recomputed inside
        // onOffsetsChanged itself.
        engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
        float[] before = projectedX(engine);
        engine.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);

        assertNotEquals(Arrays.toString(before), Arrays.toString(projectedX(engine)));
    }

    @Test
    public void aShakeThenStillnessReachTheService() {
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The accelerometer is added before the service and engine exist, so whatever registers
        // for it at creation finds one.
        ListeningService listening = Robolectric.setupService(ListeningService.class);
        Host.showOn(listening, frame);

        float g = SensorManager.GRAVITY_EARTH;
        // 2g at 0 ms starts motion. 1g at 100 and 400 ms is under the threshold but too soon to
        // stop. 1g at 600 ms stops it, so the stop delay lies above 400 ms and at most 600 ms.
        shake(sensors, accelerometer, 0, 2 * g);
        shake(sensors, accelerometer, 100, g);
        shake(sensors, accelerometer, 400, g);
        assertArrayEquals(new int[] {1, 0}, listening.calls);
        shake(sensors, accelerometer, 600, g);
        assertArrayEquals(new int[] {1, 1}, listening.calls);
    }

    /** The service as the system binds it, counting its motion callbacks. */
    public static class ListeningService extends WallpaperService {
        /**
         * calls[0] counts starts and calls[1] counts stops.
         */
        final int[] calls = new int[2];

        @Override
        public void onMotionStarted() {
            calls[0]++;
        }

        @Override
        public void onMotionStopped() {
            calls[1]++;
        }
    }

    /**
     * Sends one sample with gravity only on z, turning millis into the nanosecond timestamp the
     * detector reads.
     */
    static void shake(SensorManager sensors, Sensor accelerometer, long millis, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, z}).setTimestamp(millis * 1000000L).build());
    }

    /**
     * Copies the x values out, so the snapshot stays fixed whatever later happens to
     * projectedPoints.
     */
    static float[] projectedX(WallpaperService.CubeEngine engine) {
        float[] x = new float[engine.projectedPoints.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = engine.projectedPoints[i].x;
        }
        return x;
    }
}
