package app.dispatch;

import android.os.Looper;

import coroutines.MainDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import kotlinx.coroutines.internal.LPT4;

public final class AndroidDispatcherFactory implements LPT4 {

    @Override
    public int abstract__2() { return 1073741823; }

    @Override
    public String finally__2() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public MainDispatcher volatile__2(final List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Looper robustMainLooper = Looper.getMainLooper();
        // Fails fast with IllegalStateException instead of building a dispatcher over a null
        // looper.
        if (robustMainLooper == null) throw new IllegalStateException("The main looper is not available");
        return new HandlerDispatcher(Handlers.create(robustMainLooper, true), null, 2, null);
    }
}
