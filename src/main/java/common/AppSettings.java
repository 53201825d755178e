package common;

import android.os.Build;

/**
 * The app's settings, with the values that the running Android version implies.
 */
public abstract class AppSettings
{
    /** The storage permission is asked for at run time. */
    public static boolean checkPermissions = Build.VERSION.SDK_INT >= 23;
    /** Files on a secondary volume are deleted through a granted document tree. */
    public static boolean checkTreePermission = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 30;
    /** Media files are deleted through a MediaStore delete request. */
    public static boolean useMediaStoreDelete = Build.VERSION.SDK_INT >= 30;
    /** Pending intents are made immutable. */
    public static boolean immutableIntents = Build.VERSION.SDK_INT >= 23;
    /** The ffmpeg executable that probes and converts: Debian's ffmpeg on the PATH. */
    public static String ffmpegPath = "ffmpeg";

    public static boolean isScopedStorage() { return Build.VERSION.SDK_INT >= 29; }
}
