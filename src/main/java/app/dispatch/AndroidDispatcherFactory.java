/*
 * Builds the main-thread coroutine dispatcher: createDispatcher wraps the main Looper in a handler
 * from Handlers.create and passes it to HandlerDispatcher, and it throws IllegalStateException
 * when there is no main looper.
 */
package app.dispatch;

import android.os.Looper;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class AndroidDispatcherFactory implements MainDispatcherFactory {

    @Override
    public int getLoadPriority() { return 1073741823; }

    @Override
    public String hintOnError() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public MainCoroutineDispatcher createDispatcher(final List list) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) throw new IllegalStateException("The main looper is not available");
        return new HandlerDispatcher(Handlers.create(mainLooper, true), null, 2, null);
    }
}
