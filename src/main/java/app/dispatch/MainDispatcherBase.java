/*
 * Abstract base joining a main-thread coroutine dispatcher with Delay; the public constructor
 * delegates to the private no-argument one.
 */
package app.dispatch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class MainDispatcherBase extends MainCoroutineDispatcher implements Delay {

    // the marker argument only selects this constructor
    public MainDispatcherBase(DefaultConstructorMarker marker) {
        this();
    }

    private MainDispatcherBase() { }
}
