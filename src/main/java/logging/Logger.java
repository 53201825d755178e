package logging;

import android.util.Log;

/**
 * Writes the app's debug lines to Android's log.
 */
public abstract class Logger
{
    /**
     * Info level, unlike debug below, which writes at Log.d.
     */
    public static void log(String tag, String msg) { Log.i(tag, msg); }

    public static void debug(String tag, String msg) { Log.d(tag, msg); }
}
