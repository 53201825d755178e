package app.dispatch;

import coroutines.DelaySupport;
import coroutines.MainDispatcher;

public abstract class MainDispatcherBase extends MainDispatcher implements DelaySupport {

    // the marker argument only selects this constructor
    public MainDispatcherBase(marker.ConstructorMarker marker) {
        this();
    }

    /**
     * This is private, so a subclass can only be built through the marker constructor.
     */
    private MainDispatcherBase() { }
}
