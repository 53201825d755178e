/*
 * Runs coroutine work on an Android Handler. Blocks are posted to the handler, delays become
 * postDelayed calls that cancellation or dispose can remove, and each dispatcher builds a twin
 * sharing the same handler, which getImmediate returns. The twin differs only in isDispatchNeeded.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Runs coroutine blocks and delayed resumes on a Handler's looper. The immediate variant runs
 * a block in place when the caller is already on that looper.
 */
public final class HandlerDispatcher extends MainDispatcherBase {
    // Handler.postDelayed adds the delay to the uptime, so a larger one would overflow
    private static final long MAX_DELAY = Long.MAX_VALUE / 2;

    private final Handler handler;
    private final boolean invokeImmediately;
    private final HandlerDispatcher immediate;

    // Kotlin's default-argument form: the name (null here), mask and marker carry nothing used
    public HandlerDispatcher(Handler handler, String name, int mask, DefaultConstructorMarker marker) {
        this(handler, false);
    }

    private HandlerDispatcher(Handler handler, boolean invokeImmediately) {
        super(null);
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
        // The normal dispatcher builds its immediate twin; the twin points at itself, which keeps
        // the constructor from recursing.
        this.immediate = invokeImmediately ? this : new HandlerDispatcher(handler, true);
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return immediate;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        // The normal dispatcher always posts. The immediate one skips posting only on the
        // handler's own looper thread, and a thread with no looper still posts.
        return !invokeImmediately || Looper.myLooper() != handler.getLooper();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        handler.post(block);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation) {
        Runnable block = new Runnable() {
            @Override
            public void run() {
                // The block already runs on the handler's looper, so the continuation resumes here
                // without another dispatch.
                continuation.resumeUndispatched(HandlerDispatcher.this, Unit.INSTANCE);
            }
        };
        // For example, a timeMillis of Long.MAX_VALUE is cut to Long.MAX_VALUE / 2; Handler treats
        // a negative delay as zero.
        handler.postDelayed(block, Math.min(timeMillis, MAX_DELAY));
        continuation.invokeOnCancellation(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable cause) {
                // Cancelling removes the pending block, so a cancelled delay never resumes.
                handler.removeCallbacks(block);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        handler.postDelayed(block, Math.min(timeMillis, MAX_DELAY));
        return new DisposableHandle() {
            @Override
            public void dispose() {
                // Removes the block only if it is still queued; disposing after it ran does
                // nothing.
                handler.removeCallbacks(block);
            }
        };
    }

    @Override
    public Object delay(long time, Continuation<? super Unit> continuation) {
        // Delay's default returns at once for a time of zero or less; otherwise it suspends the
        // caller and hands the continuation to scheduleResumeAfterDelay.
        return Delay.DefaultImpls.delay(this, time, continuation);
    }
}
