package common;

import android.os.Build;

/**
 * The app's settings, with the values that the running Android version implies.
 */
public abstract class AppSettings
{
    /** The storage permission is asked for at run time. */
    public static boolean checkPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /** Files on a secondary volume are deleted through a granted document tree. */
    public static boolean checkTreePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    /** Media files are deleted through a MediaStore delete request. */
    public static boolean useMediaStoreDelete = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    /** Pending intents are made immutable. */
    public static boolean immutableIntents = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /** The ffmpeg executable that probes and converts: Debian's ffmpeg on the PATH. */
    public static String ffmpegPath = "ffmpeg";

    /**
     * Scoped storage applies from Android 10 (API 29) on. Unlike the fields above, this is read
     * from the build on every call, so nothing can change it at run time.
     */
    public static boolean isScopedStorage() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; }
}
