package utils;

import android.content.Context;

import java.io.File;

/**
 * The folders that the app's ffmpeg runs use, and their cleanup at the end of a batch: cache is
 * ffmpeg's working folder (pass logs and the like), temp its TMPDIR, libs the native libraries of
 * an ffmpeg that the app brings itself (none where the system's ffmpeg runs).
 */
public class FfmpegSetup {

    private final Context context;
    /**
     * All false by default, so execute() deletes nothing until a setter asks.
     */
    private boolean cleanupCache, cleanupTemp, cleanupLibs;
    private boolean done;

    public FfmpegSetup(Context context) {
        // The application context, so the setup never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static File getCacheDir(Context context) {
        // cache and temp sit in the cache folder, which the system may clear; libs go under files
        // so they stay.
        return new File(context.getCacheDir(), "ffmpeg");
    }

    public static File getTempDir(Context context) {
        return new File(context.getCacheDir(), "ffmpeg-tmp");
    }

    public static File getLibsDir(Context context) {
        return new File(context.getFilesDir(), "ffmpeg-libs");
    }

    public void setCleanupCache(boolean cleanupCache) {
        this.cleanupCache = cleanupCache;
    }

    public void setCleanupTemp(boolean cleanupTemp) {
        this.cleanupTemp = cleanupTemp;
    }

    public void setCleanupLibs(boolean cleanupLibs) {
        this.cleanupLibs = cleanupLibs;
    }

    /** Lets execute() run again: it runs once after each reset. */
    public void reset() {
        done = false;
    }

    /** Deletes the contents of the folders chosen for cleanup. */
    public void execute() {
        if (done) return;
        // Set before clearing, so a second call does nothing even if the first one threw.
        done = true;
        if (cleanupCache) clear(getCacheDir(context));
        if (cleanupTemp) clear(getTempDir(context));
        if (cleanupLibs) clear(getLibsDir(context));
    }

    /**
     * Removes only contents; the folder itself stays.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder or a non-folder.
        if (files == null) return;
        for (File f : files) {
            // Children first, since delete fails on a folder that is not empty.
            if (f.isDirectory()) clear(f);
            f.delete();
        }
    }
}
