package app.dispatch;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

final class Handlers {

    /**
     * A Handler on the looper; an async one (API 28 and later) is not held back by the sync
     * barriers that the UI sets before drawing.
     */
    static Handler create(Looper looper, boolean async) {
        // Below API 28 an ordinary handler is returned even when async is asked for.
        return async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(looper) : new Handler(looper);
    }
}
