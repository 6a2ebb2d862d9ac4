/*
 * Bridges a handler post to the engine: it holds one engine reference and makes a single drawFrame
 * call per run, so posting the same instance again keeps the frame loop going.
 */
package unnamed;

import com.dream.photography.KrishnaDoorLockScreen.Services.WallpaperService;

/**
 * The runnable that an engine posts on its frameHandler: each run draws the engine's next frame,
 * and drawFrame posts it again while the wallpaper is visible.
 */
public class FrameRunnable implements Runnable {
    private final WallpaperService.CubeEngine engine;

    public FrameRunnable(WallpaperService.CubeEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Everything about timing and reposting is decided inside drawFrame, not here.
        engine.drawFrame();
    }
}
