/*
 * Runs an Android live wallpaper whose engine draws a photo backdrop with flower sprites and
 * reposts frameRunnable on its Handler after each frame while visible. Settings come from the
 * "appzsettings" shared preferences, and every change reloads a point-and-edge shape from
 * string-array resources. Every change also starts a task that scales the chosen backdrop to the
 * surface size off the drawing thread. drawFrame locks the canvas and calls drawScene, which fills
 * it, draws the overlays once under a translation, rotates and projects the shape's points and
 * advances the frame counters; drawFrame then calls drawOverlays a second time without the
 * translation. For about 31 frames after each reload drawOverlays shows a cycling flower in the
 * middle, then it shows the scaled backdrop, and while a finger is dragged it adds a sprite at the
 * touch point.
 */
package com.dream.photography.KrishnaDoorLockScreen.Services;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dream.photography.KrishnaDoorLockScreen.R;

import java.util.Random;

import unnamed.FrameRunnable;
import unnamed.MotionDetector;

/**
 * The service creates one CubeEngine per wallpaper instance and is passed to MotionDetector as its
 * listener. All engines share the bgBitmap field.
 */
public class WallpaperService extends android.service.wallpaper.WallpaperService  implements MotionDetector.Listener{

    /**
     * Picks the bitmap drawOverlays draws once warm-up is over. Values 0 and 1 both draw
     * background, 2 to 12 draw the matching bgSet field, and any other value adds nothing over
     * bgBitmap.
     */
    public int bgChoice = 1;
    /**
     * Decoded in onCreate and drawn first on every drawOverlays call. Each LoadBackgroundTask run
     * replaces it with a copy scaled to the surface size.
     */
    public Bitmap bgBitmap;

    public WallpaperService(){

    }
    public void onCreate() {
        super.onCreate();
        // Resources are only available once the service is attached to its context
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
    }


    public Engine onCreateEngine() {
        return new CubeEngine();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * MotionDetector reports to these two callbacks. Both are empty, so a detected motion changes
     * nothing that is drawn.
     */
    @Override
    public void onMotionStarted() {
    }

    @Override
    public void onMotionStopped() {
    }



    /**
     * Mutable 3D coordinate. loadShape creates one per entry of the points array, and rotatePoints
     * writes its 2D result into a parallel array of them.
     */
    static class Point3D {
        public float x;
        public float y;
        public float z;
    }

    /**
     * Joins two entries of points by their array indices, as read from the lines array.
     */
    static class Edge
    {
        public int startIndex;
        public int endIndex;
    }



    /**
     * Holds all drawing state for one wallpaper surface and listens for preference changes. Its
     * field initializers call getResources() on the enclosing service, so the engine can only be
     * built once the service has its context.
     */
    public class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        public String userName= "Dear";
        /**
         * pulse, swing, growing, reversing and cycleTicks are the state that updatePulse steps.
         */
        public float pulse = 0;
        public int counter = 0;
        public  float swing = 254;
        public boolean growing;
        public boolean reversing=false;
        public int slowPhase = 0;
        public int petalFrame = 0;
        public int sparkleFrame = 0;
        /**
         * After the first preference read this holds the wallpaper_bg value, not a colour.
         * LoadBackgroundTask matches it against setbg1 to setbg10, and drawBackdrop tries to parse
         * it as a colour.
         */
        public String backgroundColor = "#FF0000";
        public int blinkPhase = 0;
        public SharedPreferences preferences;
        public  boolean visible;
        /**
         * Decoded when the engine is built. The bgSet fields and scaledBackground below are
         * assigned this same object. LoadBackgroundTask later replaces only background and
         * scaledBackground, so the bgSet fields keep the unscaled bitmap.
         */
        public Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        public Bitmap bgSet10 = background;
        public Bitmap bgSet11 = background;
        public Bitmap bgSet12 = background;
        public Bitmap bgSet2 = background;
        public Bitmap scaledBackground = background;
        public Bitmap bgSet3 = background;
        public Bitmap bgSet4 = background;
        public Bitmap bgSet5 = background;
        public Bitmap bgSet6 = background;
        public Bitmap bgSet7 = background;
        public Bitmap bgSet8 = background;
        public Bitmap bgSet9 = background;


        /**
         * Sprites drawn at the touch point, chosen by sparkleFrame.
         */
        public Bitmap petalSprite1 = BitmapFactory.decodeResource(getResources(), R.drawable.flower1);
        public Bitmap petalSprite2 = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        public Bitmap petalSprite3 = BitmapFactory.decodeResource(getResources(), R.drawable.flower3);
        public Bitmap petalSprite4 = BitmapFactory.decodeResource(getResources(), R.drawable.flower4);
        public Bitmap petalSprite1Alt = BitmapFactory.decodeResource(getResources(), R.drawable.flower1);
        public Bitmap petalSprite2Alt = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        /**
         * Sprites drawn in the middle of the surface during warm-up, chosen by petalFrame.
         */
        public Bitmap petalBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.flower1);
        public Bitmap petalBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        public Bitmap petalBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.flower3);
        public Bitmap petalBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.flower4);
        public Bitmap bgDefault = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        /**
         * Only its width and height are read, in drawOverlays.
         */
        public Bitmap bgReference= BitmapFactory.decodeResource(getResources(), R.drawable.bg1);

        public Bitmap petalOverlay2 = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        public Bitmap petalOverlay4 = BitmapFactory.decodeResource(getResources(), R.drawable.flower4);
        public Bitmap petalOverlay1 = BitmapFactory.decodeResource(getResources(), R.drawable.flower1);
        public Bitmap petalOverlay2b = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        public Bitmap petalOverlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.flower3);
        public Bitmap petalOverlay4b = BitmapFactory.decodeResource(getResources(), R.drawable.flower4);
        public Bitmap petalOverlay1b = BitmapFactory.decodeResource(getResources(), R.drawable.flower1);
        public Bitmap petalOverlay3b = BitmapFactory.decodeResource(getResources(), R.drawable.flower3);
        public Bitmap petalOverlay4c = BitmapFactory.decodeResource(getResources(), R.drawable.flower4);
        public Bitmap petalOverlay2c = BitmapFactory.decodeResource(getResources(), R.drawable.flower2);
        public Bitmap petalOverlay3c = BitmapFactory.decodeResource(getResources(), R.drawable.flower3);

        public int surfaceWidth;
        public int surfaceHeight;
        public final Runnable frameRunnable;
        /**
         * new Handler() binds to the Looper of the thread that builds the engine, so every post of
         * frameRunnable runs on that thread.
         */
        public final Handler frameHandler = new Handler();
        public MotionDetector motionDetector;
        public float centerX;
        public float centerY;
        public final Paint strokePaint;
        public final Paint fillPaint;

        public int spinLimit = 10;
        /**
         * -1 marks that no drag is in progress. onTouchEvent stores real coordinates only for
         * ACTION_MOVE.
         */
        public float touchX = -1;
        public float touchY = -1;
        public int loadCount = 0;
        public String shapeName = "lips12";
        /**
         * Position within the 80-call cycle of updatePulse.
         */
        public int cycleTicks = 0;
        /**
         * Frames drawn since the last reloadBackground. drawOverlays shows the warm-up flower
         * while this is 30 or less.
         */
        public int warmupTicks = 0;

        public float xOffset;
        public int frameWidth;
        public int frameHeight;
        public Point3D [] points;
        public Point3D [] projectedPoints;
        public Edge [] edges;
        public float speed = 6.0f;
        /**
         * Last drag position. It stays after the finger lifts and starts at 150, 150.
         */
        public float flowerX = 150;
        public float flowerY = 150;
        /**
         * animFrame, slowPhase, blinkPhase, petalFrame and sparkleFrame each advance once per
         * drawScene call.
         */
        public int animFrame;
        public String wallpaperBgSetting = "no";
        public String touchSetting = "no";
        public String nameSetting = "no";
        public String musicSetting = "no";
        public Random random = new Random();
        public int spinOffset = 0;
        public String soundChoice = "muds";
        public int touchCount = 0;

        public float trailX1 = -150;
        public float trailX2 = -150;
        public float trailX3 = -150;
        public float trailX4 = -150;
        public float trailX5 = -150;
        public float trailX6 = -150;
        public float trailX7 = -150;
        public float trailX8 = -150;
        public float trailX9 = -150;
        public float trailX10 = -150;
        public float trailX11 = -150;

        public float trailY1 = -150;
        public float trailY2 = -150;
        public float trailY3 = -150;
        public float trailY4 = -150;
        public float trailY5 = -150;
        public float trailY6 = -150;
        public float trailY7 = -150;
        public float trailY8 = -150;
        public float trailY9 = -150;
        public float trailY10 = -150;
        public float trailY11 = -150;

        /**
         * Base time for the elapsed seconds that drawScene uses as the X rotation angle.
         */
        public long startTime;

        /**
         * frameRunnable and the paints are final, so they must be set here. The initial preference
         * read runs last so that it can load the shape and start a backdrop load. The surface size
         * is still 0 at that point.
         */
        public CubeEngine() {
            frameRunnable = new FrameRunnable(this);
            // Create a Paint object for drawing with
            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(2f);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
            fillPaint = new Paint();

            startTime = SystemClock.elapsedRealtime();

            // Get the shared preferences
            preferences = WallpaperService.this.getSharedPreferences("appzsettings", MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);
            // Registering alone reports only later changes. Calling the listener directly with a
            // null key applies the stored settings at once.
            onSharedPreferenceChanged(preferences, null);

        }

        /**
         * Builds points and edges from two string-array resources named shapeName followed by
         * "points" and "lines". A missing resource makes getIdentifier return 0 and getStringArray
         * throw. A malformed entry throws NumberFormatException or ArrayIndexOutOfBoundsException
         * and leaves the new arrays partly filled with nulls.
         */
        public final void loadShape(String shapeName) {
            int pointsResourceId = getResources().getIdentifier(shapeName + "points", "array", getPackageName());
            int linesResourceId = getResources().getIdentifier(shapeName + "lines", "array", getPackageName());

            String[] pointsArray = getResources().getStringArray(pointsResourceId);
            int pointCount = pointsArray.length;
            points = new Point3D[pointCount];
            // Allocated with the same length as points, so rotatePoints can write each result to
            // the same index without allocating per frame.
            projectedPoints = new Point3D[pointCount];

            for (int i = 0; i < pointCount; i++) {
                points[i] = new Point3D();
                projectedPoints[i] = new Point3D();

                String pointString = pointsArray[i];
                // Splits on exactly one space. For example "1 -1 0.5" gives x 1, y -1, z 0.5. A
                // doubled space yields an empty part, and Float.valueOf("") throws.
                String[] parts = pointString.split(" ");
                points[i].x = Float.valueOf(parts[0]);
                points[i].y = Float.valueOf(parts[1]);
                points[i].z = Float.valueOf(parts[2]);
            }

            String[] linesArray = getResources().getStringArray(linesResourceId);
            int lineCount = linesArray.length;
            edges = new Edge[lineCount];

            for (int i = 0; i < lineCount; i++) {
                edges[i] = new Edge();

                String lineString = linesArray[i];
                String[] parts = lineString.split(" ");
                // The first number goes to endIndex and the second to startIndex, so "0 3" gives
                // startIndex 3 and endIndex 0.
                edges[i].endIndex = Integer.valueOf(parts[0]);
                edges[i].startIndex = Integer.valueOf(parts[1]);
            }
        }

        // Swing the pulse up and down over an 80 tick cycle
        public void updatePulse() {
            // Traced from the initial state: calls 0 to 39 run with reversing set, taking swing
            // from 254 down to 14 in steps of 6 and pulse down to -4.0. Call 40 resets pulse, and
            // calls 40 to 79 bring swing back to 254 and pulse up to 4.0. Call 80 resets the
            // counter and flips the flags, so it behaves like call 0. drawOverlays usually calls
            // this twice per frame, so one cycle spans about 40 frames.
            if (cycleTicks == 40) {
                pulse = 0;
                reversing = false;
                growing = true;
            }
            if (cycleTicks == 0) {
                reversing = true;
                growing  = false;
            }
            // This runs after the zero test, so resetting the counter here does not trigger that
            // test. The flag flip alone restarts the falling half.
            if (cycleTicks == 80) {
                cycleTicks = 0;
                pulse = 0;
                growing = !growing;
                reversing = !reversing;
            }
            if (growing) {
                swing = swing + speed;
                pulse = pulse + .1f;
            }
            if (reversing) {
                swing = swing - speed;
                pulse = pulse - .1f;
            }
            cycleTicks++;
        }

        /**
         * Resetting warmupTicks brings back the centred flower for the next 31 frames while a new
         * backdrop is scaled.
         */
        public final void reloadBackground() {
            warmupTicks = 0;
            // AsyncTask.execute runs tasks one at a time on a single background thread, so reloads
            // that overlap run in order.
            new LoadBackgroundTask().execute(" "); // Execute the async task
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Set the touch events to be enabled
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any queued frameRunnable so that no frame is drawn after the engine is
            // destroyed.
            frameHandler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // The launcher moves xOffset between 0 and 1 as pages scroll, and drawScene turns it
            // into the Y rotation angle. Redrawing at once makes the rotation follow the scroll.
            this.xOffset = xOffset;
            drawFrame();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Read the shape, background, sound and name settings
            String cube = sharedPreferences.getString("cube2_shape", "lipsch1");
            String bg = sharedPreferences.getString("set_background", "setbg1");
            String sound = sharedPreferences.getString("set_sound", "Mute");
            String wallpaperBg = sharedPreferences.getString("wallpaper_bg", "setbg1");
            String name = sharedPreferences.getString("name", "Darling");

            // Apply these settings to the wallpaper source
            if (backgroundColor.length() > 0) {
                backgroundColor = wallpaperBg;
            }
            if (soundChoice.length() > 0) {
                soundChoice = sound;
            }
            if (cube.length() > 0) {
                shapeName = cube;
            }
            if (wallpaperBg.length() > 0) {
                wallpaperBgSetting = wallpaperBg;
            }
            if (name.length() > 0) {
                userName = name;
            }
            loadCount = 0;
            // Starts scaling the newly selected backdrop on the background thread and restarts the
            // warm-up animation.
            reloadBackground();
            try {
                if (backgroundColor.length() > 0) {
                    backgroundColor.equals("random");
                }
            } catch (Exception e) {
            }
            // Loads the arrays named "cubepoints" and "cubelines". It runs on every preference
            // change and replaces points, projectedPoints and edges.
            loadShape("cube");
        }




        /**
         * Called after the surface is created and again on each size change. For example 1080 by
         * 1920 gives centerX 540 and centerY 960, the origin drawScene translates to.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            // store the center of the surface, so we can draw the cube in the right place
            super.onSurfaceChanged(holder, format, width, height);
            centerX = width / 2.0f;
            centerY = height / 2.0f;
            surfaceWidth = width;
            surfaceHeight = height;
            frameWidth = surfaceWidth;
            frameHeight = surfaceHeight;

            // Set up the motion detector
            try {
                // Rebuilt on every surface change. If the constructor throws, motionDetector keeps
                // its previous value, which is null on the first surface.
                motionDetector = new MotionDetector(WallpaperService.this, 1.25, 500L, WallpaperService.this);
            }
            catch (Exception ignore) { }
            // Rescales the backdrop now that real sizes exist. The drawFrame call after it also
            // restarts the redraw loop when the engine is visible.
            reloadBackground();
            drawFrame();

        }

        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stop drawing
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops drawFrame from reposting if it runs again before a new
            // surface arrives.
            visible = false;
            frameHandler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only drag motion places the sprite. ACTION_DOWN, ACTION_UP and ACTION_CANCEL reset
            // the position to -1, so the touch sprite shows from the first move until the finger
            // lifts.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchX = event.getX();
                touchY = event.getY();
            }
            else {
                touchX = -1;
                touchY = -1;
            }
            super.onTouchEvent(event);
        }


        public void onVisibilityChanged(boolean visible) {
            // Set visibility and launch the frame drawer
            this.visible = visible;
            // drawFrame reposts frameRunnable while visible, so one call restarts the loop. Hiding
            // removes the pending post, which stops it.
            if (visible) {
                drawFrame();
            }
            else {
                frameHandler.removeCallbacks(frameRunnable);
            }
        }

        /**
         * Draws bgBitmap, then either the warm-up flower or the chosen backdrop, then the touch
         * sprite, positioned from background's size. For example, a 720 by 1280 background on a
         * 1080 by 1920 surface gives x 180 and y 320, and the result is 0, 0 once the task has
         * scaled it to the surface. An exception ends only the try block it occurs in.
         */
        public void drawOverlays(Canvas canvas) {

            int bgHeight = background.getHeight();
            int bgWidth = background.getWidth();
            // Calculate the x and y positions to center the background
            int x = (surfaceWidth / 2) - (bgWidth / 2);
            int y = (surfaceHeight / 2) - (bgHeight / 2);


            // Zero or negative coordinates count as no touch because -1 is the marker, so a touch
            // exactly at x 0 is treated the same way.
            if (touchX > 0 && touchY > 0) {
                flowerX = touchX;
                flowerY = touchY;
            }
            canvas.drawBitmap(bgBitmap, x, y, strokePaint);


            try
            {

                // While warmupTicks is 0 to 30, the else branch draws the warm-up flower instead.
                if(warmupTicks > 30)
                {
                    updatePulse();

                    if(bgChoice ==0)
                    {
                        canvas.drawBitmap(background, x, y, strokePaint);
                    }
                    if(bgChoice ==1)
                    {
                        canvas.drawBitmap(background, x, y, strokePaint);
                    }
                    if(bgChoice ==2)
                    {
                        canvas.drawBitmap(bgSet2, x, y, strokePaint);
                    }
                    if(bgChoice ==3)
                    {
                        canvas.drawBitmap(bgSet3, x, y, strokePaint);
                    }
                    if(bgChoice ==4)
                    {
                        canvas.drawBitmap(bgSet4, x, y, strokePaint);
                    }
                    if(bgChoice ==5)
                    {
                        canvas.drawBitmap(bgSet5, x, y, strokePaint);
                    }
                    if(bgChoice ==6)
                    {
                        canvas.drawBitmap(bgSet6, x, y, strokePaint);
                    }
                    if(bgChoice ==7)
                    {
                        canvas.drawBitmap(bgSet7, x, y, strokePaint);
                    }
                    if(bgChoice ==8)
                    {
                        canvas.drawBitmap(bgSet8, x, y, strokePaint);
                    }
                    if(bgChoice ==9)
                    {
                        canvas.drawBitmap(bgSet9, x, y, strokePaint);
                    }
                    if(bgChoice ==10)
                    {
                        canvas.drawBitmap(bgSet10, x, y, strokePaint);
                    }    if(bgChoice ==11)
                    {
                        canvas.drawBitmap(bgSet11, x, y, strokePaint);
                    }    if(bgChoice ==12)
                    {
                        canvas.drawBitmap(bgSet12, x, y, strokePaint);
                    }
                }
                else
                {
                    // Draw the background with a flower in the centre
                    canvas.drawBitmap(background, x, y, strokePaint);
                    // petalFrame cycles 1 to 12, so each of the four flowers covers three
                    // consecutive values. At petalFrame 0, seen only before the first drawScene
                    // increment, no flower is drawn. Every flower is centred using petalBitmap1's
                    // size.
                    if(petalFrame == 1  ||petalFrame == 2  ||petalFrame == 3 )
                    {
                        canvas.drawBitmap(petalBitmap1, surfaceWidth/2 - petalBitmap1.getWidth() / 2, surfaceHeight/2 - petalBitmap1.getHeight() / 2, strokePaint);
                    }
                    if(petalFrame == 4  ||petalFrame == 5  ||petalFrame == 6 )
                    {
                        canvas.drawBitmap(petalBitmap2, surfaceWidth/2 - petalBitmap1.getWidth() / 2, surfaceHeight/2 - petalBitmap1.getHeight() / 2, strokePaint);
                    }
                    if(petalFrame == 7  ||petalFrame == 8  ||petalFrame == 9 )
                    {
                        canvas.drawBitmap(petalBitmap3, surfaceWidth/2 - petalBitmap1.getWidth() / 2, surfaceHeight/2 - petalBitmap1.getHeight() / 2, strokePaint);
                    }
                    if(petalFrame == 10  ||petalFrame == 11  ||petalFrame == 12 )
                    {
                        canvas.drawBitmap(petalBitmap4, surfaceWidth/2 - petalBitmap1.getWidth() / 2, surfaceHeight/2 - petalBitmap1.getHeight() / 2, strokePaint);
                    }
                }

            }
            catch (Exception ignore)
            {

            }


            if(touchX > 0 && touchY > 0) {
                soundChoice.equals("muds1");
            }


            // Draw the flower at the touch point
            try
            {

                x = bgReference.getWidth() / 2;
                y = bgReference.getHeight() * 3 / 4;
                if(touchX > 0 && touchY > 0) {

                    // drawScene wraps sparkleFrame from 7 back to 1. After the first frame it
                    // takes values 1 to 6, stepping through petalSprite1, 2, 3, 4, 1Alt and 2Alt.
                    if(sparkleFrame == 1 )
                    {
                        canvas.drawBitmap(petalSprite1, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 2 )
                    {
                        canvas.drawBitmap(petalSprite2, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 3 )
                    {
                        canvas.drawBitmap(petalSprite3, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 4 )
                    {
                        canvas.drawBitmap(petalSprite4, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 5 )
                    {
                        canvas.drawBitmap(petalSprite1Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 6 )
                    {
                        canvas.drawBitmap(petalSprite2Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 7 )
                    {
                        canvas.drawBitmap(petalSprite1, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 8 )
                    {
                        canvas.drawBitmap(petalSprite2, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 9 )
                    {
                        canvas.drawBitmap(petalSprite3, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 10 )
                    {
                        canvas.drawBitmap(petalSprite4, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 11)
                    {
                        canvas.drawBitmap(petalSprite1Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 12 )
                    {
                        canvas.drawBitmap(petalSprite2Alt, flowerX, flowerY, strokePaint);
                    }
                }

            }
            catch (Exception ignore)
            {

            }

            if (touchX > 0 && touchY > 0) {
                flowerX = touchX;
                flowerY = touchY;
            }


            // Draw the flower at the touch point
            try
            {

                // This block repeats the one above, so the same sprite is drawn a second time at
                // the same position.
                if (touchX > 0 && touchY > 0) {
                    flowerX = touchX;
                    flowerY = touchY;
                }

                x = bgReference.getWidth() / 2;
                y = bgReference.getHeight() * 3 / 4;
                if(touchX > 0 && touchY > 0) {

                    if(sparkleFrame == 1 )
                    {
                        canvas.drawBitmap(petalSprite1, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 2 )
                    {
                        canvas.drawBitmap(petalSprite2, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 3 )
                    {
                        canvas.drawBitmap(petalSprite3, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 4 )
                    {
                        canvas.drawBitmap(petalSprite4, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 5 )
                    {
                        canvas.drawBitmap(petalSprite1Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 6 )
                    {
                        canvas.drawBitmap(petalSprite2Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 7 )
                    {
                        canvas.drawBitmap(petalSprite1, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 8 )
                    {
                        canvas.drawBitmap(petalSprite2, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 9 )
                    {
                        canvas.drawBitmap(petalSprite3, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 10 )
                    {
                        canvas.drawBitmap(petalSprite4, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 11)
                    {
                        canvas.drawBitmap(petalSprite1Alt, flowerX, flowerY, strokePaint);
                    }
                    if(sparkleFrame == 12 )
                    {
                        canvas.drawBitmap(petalSprite2Alt, flowerX, flowerY, strokePaint);
                    }
                }

            }
            catch (Exception ignore)
            {

            }

        }

        // Method to draw the scene
        public void drawFrame() {
            // lockCanvas returns null when the surface is not ready. Nothing is drawn then, but
            // the next frame is still scheduled.
            final SurfaceHolder holder = getSurfaceHolder();
            // Get the canvas to draw on
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // Draw stuff
                    drawScene(c);
                    drawOverlays(c);
                }
            }
            finally {
                // Running in finally returns the canvas even when drawing throws. Without it the
                // surface would stay locked.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
            // Reschedule the next redraw
            frameHandler.removeCallbacks(frameRunnable);
            // Removing first keeps at most one frameRunnable queued, since onOffsetsChanged and
            // onVisibilityChanged also call drawFrame. A delay of 0 queues the next frame straight
            // away.
            if (visible) {
                frameHandler.postDelayed(frameRunnable, /*delay*/0);
            }
        }

        /**
         * Fills the canvas with backgroundColor once per edge, so an empty edges array skips the
         * fill. Values such as "setbg1" are not colour strings, so Color.parseColor throws and the
         * black fill from drawScene remains. The overlays are then drawn under drawScene's
         * translation.
         */
        public void drawBackdrop(Canvas canvas) {
            // ready the canvas
            for (int index = 0; index < edges.length; ++index) {
                try {
                    // colour it
                    if (backgroundColor.length() > 0) {
                        canvas.drawColor(Color.parseColor(backgroundColor));
                    }
                }
                catch (Exception ignore)
                {

                }
            }
            drawOverlays(canvas);

        }

        /**
         * save and restore bracket the translation, so the second drawOverlays call in drawFrame
         * uses untranslated coordinates. drawColor ignores the translation and fills the whole
         * canvas.
         */
        public void drawScene(Canvas canvas) {
            // Draw the background
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.drawColor(Color.BLACK);


            // Elapsed seconds serve as the X rotation angle in radians, so 3.14 seconds is about
            // half a turn.
            float elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0f;

            // Rotation angle follows the wallpaper scroll offset
            float angleX = (.5f - xOffset) * 2;

            // angleX maps xOffset 0, 0.5 and 1 to 1, 0 and -1 radians of Y rotation.
            drawBackdrop(canvas);
            // Rotate points based on time and offset
            rotatePoints(elapsedSeconds,  angleX);
            // Ranges: animFrame wraps at 40 back to 1, slowPhase and blinkPhase cycle 0 to 2,
            // petalFrame 1 to 12 and sparkleFrame 1 to 6. warmupTicks only grows until
            // reloadBackground resets it.
            animFrame++;
            if(animFrame == 40)
            {
                animFrame = 1;
            }
            slowPhase++;
            if (slowPhase ==3)
            {
                slowPhase=0;
            }
            blinkPhase++;
            if(blinkPhase ==3 )
            {
                blinkPhase =0;
            }
            petalFrame++;
            if(petalFrame == 13)
            {
                petalFrame = 1;
            }
            // This increment falls between the two drawOverlays calls of a frame, so the warm-up
            // threshold can be crossed in mid-frame.
            warmupTicks++;
            sparkleFrame++;
            if(sparkleFrame == 7 )
            {
                sparkleFrame = 1;
            }

            canvas.restore();

        }


        /**
         * Rotates each point about X by timeAngle, then about Y by offsetAngle, and divides x and
         * y by 4 minus depth/400. For example, point (1, 0, 0) with both angles 0 gives depth 0,
         * scale 4 and projected (0.25, 0). With offsetAngle 0, depth equals z2, so z2 of 400 gives
         * scale 3. A depth of 1600 makes scale 0, and the float division yields infinity or NaN.
         */
        public void rotatePoints(float timeAngle, float offsetAngle)
        {
            int index;
            int numPoints;


            // projectedPoints must be at least as long as points. loadShape always allocates both
            // with the same length.
            for (index = 0, numPoints = points.length; index < numPoints; ++index)
            {
                float y2, x2, z2, y1, x1, z1, z0;

                x1 = points[index].x;
                y1 = points[index].y;
                z1 = points[index].z;
                z0 = 4.0f ;

                // Rotate around X
                z2 = (float)(z1 * Math.cos(timeAngle) - y1 * Math.sin(timeAngle));
                y2 = (float)(z1 * Math.sin(timeAngle) + y1 * Math.cos(timeAngle));

                // Rotate around Y
                x2 = (float)(z2 * Math.sin(offsetAngle) + x1 * Math.cos(offsetAngle));
                float depth = (float)(z2 * Math.cos(offsetAngle) - x1 * Math.sin(offsetAngle));

                // Perspective projection onto 2d
                float factor = 400;
                float scale = z0 - depth / factor;

                projectedPoints[index].x = x2 / scale;
                projectedPoints[index].y = y2 / scale;
                // z is cleared because the projected result is flat.
                projectedPoints[index].z = 0;
            }
        }

        /**
         * doInBackground runs on a worker thread and writes bgBitmap, background and
         * scaledBackground, which drawOverlays reads on the Handler thread. Each field is replaced
         * by a new reference and never changed in place.
         */
        class LoadBackgroundTask extends AsyncTask<String, String, String> {
            public LoadBackgroundTask() {
            }

            @Override
            public String doInBackground(String...item) {
                try
                {
                    // If this runs before onSurfaceChanged has set the sizes, they are still 0,
                    // and createScaledBitmap throws IllegalArgumentException for a zero size; the
                    // catch then leaves every bitmap as it was.
                    bgBitmap = Bitmap.createScaledBitmap(bgBitmap, surfaceWidth, surfaceHeight, true );
                    // Matches the wallpaper_bg value. Anything other than setbg1 to setbg10, such
                    // as "setbg11", keeps the previous background.
                    if(backgroundColor.equals("setbg1"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg1), surfaceWidth , surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg2"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg2), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg3"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg3), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg4"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg4), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg5"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg5), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg6"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg6), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg7"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg7), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg8"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg8), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg9"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg9), surfaceWidth, surfaceHeight, true);
                    }
                    else   if(backgroundColor.equals("setbg10"))
                    {
                        background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg10), surfaceWidth , surfaceHeight, true);
                    }
                    // This is skipped if either scaling step throws. bgBitmap may already have
                    // been replaced, while background and scaledBackground stay as they were.
                    scaledBackground = background;
                }
                catch (Exception ignore)
                {

                }

                return null;
            }

            @Override
            public void onProgressUpdate(String...item) {
                // Logs the first progress value under the tag ANDRO_ASYNC, so item must hold at
                // least one element.
                Log.d("ANDRO_ASYNC", item[0]);
            }
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            public void onPostExecute(String item) {

            }
        }
    }

}
