/*
 * Robolectric tests for LifecycleFragmentHost and ResultDispatcher. A callback added after the
 * host has passed some stages gets those stages replayed in order on the main looper, and the host
 * forwards its own activity results to its callbacks. ResultDispatcher completes a
 * TaskCompletionSource with the value on success, or with an ApiException otherwise.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Logs each lifecycle stage it hears by name; onPause is not overridden, so a pause leaves no
     * entry.
     */
    private static LifecycleCallback recorder(final List<String> log) {
        return new LifecycleCallback(null) {
            @Override public void onCreate(Bundle state) { log.add("create"); }
            @Override public void onStart() { log.add("start"); }
            @Override public void onResume() { log.add("resume"); }
            @Override public void onStop() { log.add("stop"); }
            @Override public void onDestroy() { log.add("destroy"); }
            @Override public void onActivityResult(int request, int result, Intent data) { log.add("result " + request + " " + result); }
        };
    }

    @Test
    public void lateCallbackGetsThePassedStagesReplayedInOrder() {
        // setup() drives the activity through create, start and resume before the host is added.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LifecycleFragmentHost host = new LifecycleFragmentHost();
        List<String> early = new ArrayList<>();
        List<String> late = new ArrayList<>();
        host.addCallback("early", recorder(early));
        // commitNow attaches the host synchronously, so the early callback has already heard
        // create, start and resume by the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        host.addCallback("late", recorder(late));
        // The replay is posted rather than run inside addCallback, so nothing is logged until the
        // looper idles.
        assertTrue(late.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("create", "start", "resume"), late);
        assertEquals(early, late);
        // The pause logs nothing; stop and destroy reach both callbacks, in the same order.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "stop", "destroy"), late);
        assertEquals(early, late);
    }

    @Test
    public void anActivityResultOfTheHostReachesItsCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LifecycleFragmentHost host = new LifecycleFragmentHost();
        List<String> log = new ArrayList<>();
        host.addCallback("key", recorder(log));
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Started through the host, so the result comes back to the host fragment, which passes it
        // on.
        host.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        // Activity.RESULT_OK is -1, hence the entry "result 7 -1".
        assertEquals(Arrays.asList("create", "start", "resume", "result 7 -1"), log);
    }

    @Test
    public void resultDispatcherCompletesWithTheValueOrTheWrappingException() {
        TaskCompletionSource<Object> done = new TaskCompletionSource<>();
        ResultDispatcher.deliverResult(Status.RESULT_SUCCESS, "value", done);
        assertEquals("value", done.getTask().getResult());
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        Status status = new Status(8, "internal");
        ResultDispatcher.deliverResult(status, "value", failed);
        // Status code 8 is not success, so the task fails, and its exception must be an
        // ApiException carrying that same Status.
        assertEquals(status, ((ApiException) failed.getTask().getException()).getStatus());
    }
}
