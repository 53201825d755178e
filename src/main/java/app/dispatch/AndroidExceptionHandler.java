/*
 * Coroutine exception handler that, only on SDK levels from O up to but not including P, hands an
 * exception to the thread's uncaught-exception pre-handler, reached by reflection on Thread. On
 * every other level handleException returns without doing anything.
 */
package app.dispatch;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Holds this as a not-yet-looked-up marker, then the found Method or null, so later calls
     * reuse the lookup result.
     */
    private volatile Object _preHandler = this;

    public AndroidExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    private Method getPreHandler() {
        Object preHandler = _preHandler;
        if (preHandler != this) {
            return preHandler == null ? null : (Method) preHandler;
        }
        Method method = null;
        try {
            method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // A method that is not both public and static counts as absent, since it is invoked
            // with a null receiver.
            if (!(Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()))) {
                method = null;
            }
        } catch (Throwable e) { method = null; }
        _preHandler = method;
        return method;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        if ((Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Object preHandler = null;
            Method preHandlerMethod = getPreHandler();
            if (preHandlerMethod != null) try { preHandler = preHandlerMethod.invoke(null); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }

            // If the pre-handler is null or not an UncaughtExceptionHandler, the exception is not
            // passed on anywhere.
            Thread.UncaughtExceptionHandler handler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (handler != null) handler.uncaughtException(Thread.currentThread(), exception);
            return;
        }
    }
}
