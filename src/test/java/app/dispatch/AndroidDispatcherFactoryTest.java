/*
 * Checks that the coroutine main dispatcher posts work to the Android main looper under
 * Robolectric, so a launched block runs only when that looper is idled and a delay follows the
 * looper's virtual clock.
 */
package app.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidDispatcherFactoryTest {
    @Test
    public void mainRunsBlocksAndDelayedResumesOnTheMainLooper() {
        // The main dispatcher resolves to HandlerDispatcher, so dispatching goes through the main
        // looper's message queue.
        assertTrue(Dispatchers.getMain() instanceof HandlerDispatcher);
        Thread[] ranOn = new Thread[1];
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, c) -> {
            ranOn[0] = Thread.currentThread();
            return Unit.INSTANCE;
        });
        // DEFAULT start only posts the block, so nothing has run before the main looper is idled.
        assertNull(ranOn[0]);
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);

        Job delayed = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, c) -> DelayKt.delay(1000, c));
        // After 999 of the 1000 ms the delay has not resumed, and the last millisecond makes it
        // due, so the resume is timed exactly.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertFalse(delayed.isCompleted());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(delayed.isCompleted());
    }
}
