/*
 * Runs batches of real ffmpeg conversions through the queue screen and its service under
 * Robolectric, on a small mpeg4 clip made by the system ffmpeg before each test. Each test opens
 * MultiConvertActivity with a TaskList, takes the service start it asked for, builds the service
 * from that intent and records what the service's static listener reports: current and finished
 * tasks, progress, the final list and the error. Conversion runs off the main thread while some
 * steps wait on the main looper, so waitFor idles the looper and sleeps in turn until a condition
 * holds.
 */
package com.galvolix.fmpegmediaconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import common.AppSettings;
import ffmpeg.OutputPathList;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import tasks.ConvertTask;

@RunWith(RobolectricTestRunner.class)
public class MultiConvertTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two-second test clip that every built command reads.
     */
    private File clip;
    private MultiConvertActivity activity;
    /**
     * Built in start(); destroyed in tearDown when a test got that far.
     */
    private ServiceController<MultiConvertService> service;
    /**
     * current and last hold the new and the just-finished task of each onCurrentChanged call, in
     * call order, so index 1 of last is the task done at the second change.
     */
    private final List<ConvertTask> current = new ArrayList<>();
    private final List<ConvertTask> last = new ArrayList<>();
    /**
     * progress and progressTasks are parallel: the same index belongs to the same onProgress call.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<ConvertTask> progressTasks = new ArrayList<>();
    /**
     * Null until onAllFinished; waitFor polls it, and the last test sets it back to null before
     * its second batch.
     */
    private List<ConvertTask> finished;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        clip = new File(folder.getRoot(), "in.mp4");
        // lavfi testsrc at 64x48 and 10 fps for 2 s gives 20 frames; waiting for exit code 0
        // ensures the clip exists before a test starts.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
                "-c:v", "mpeg4", clip.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /**
     * Puts "-y" and the given extra args before "-i", so options such as "-re" or "-stream_loop"
     * come before the input, then adds the mpeg4 video codec, "-r" with a null value, and the
     * output path.
     */
    private OutputPathList command(File out, String... inputArgs) {
        OutputPathList.Builder b = new OutputPathList.Builder().addArg("-y");
        for (String arg : inputArgs) b.addArg(arg);
        return b.addOption("-i", clip.getPath()).addOption("-c:v", "mpeg4").addOption("-r", null).setOutput(out.getPath()).build();
    }

    /** Android hands intents over parcelled. */
    private static Intent parcelled(Intent intent) {
        // The data position is reset to 0 so createFromParcel reads from the start; the round trip
        // makes the extras go through their Parcelable code.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The system destroys the stopped service. */
    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each wait is bounded at 30 s; the assert fails the test with "timed out" after that.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper work due within the next 50 ms of the clock, then sleeps briefly so
            // the conversion thread can advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Opens the queue screen as the changer does, starts the service it asks for and listens to it. */
    private void start(MultiConvertActivity.TaskList tasks) {
        // The intent is parcelled before the activity reads it, so the task list arrives as it
        // would after a real handoff.
        Intent intent = MultiConvertActivity.createIntent(app, Activity.class, android.R.drawable.stat_sys_download, "interstitial-id", "app-open-id", tasks);
        activity = Robolectric.buildActivity(MultiConvertActivity.class, parcelled(intent)).setup().get();
        // Registered before the service is built, so every callback of the batch reaches the
        // recording lists.
        MultiConvertService.addListener(new MultiConvertService.MultiConvertListener() {
            public void onTaskStarted(ConvertTask task) { }
            public void onTaskFinished(ConvertTask task) { }
            public void onTasksQueued(List tasks) { }
            public void onCurrentChanged(ConvertTask done, ConvertTask task) { last.add(done); current.add(task); }
            public void onTaskRunning(ConvertTask task) { }
            public void onTaskRemoved(ConvertTask task) { }
            public void onAllFinished(Exception err, List tasks) { error = err; finished = tasks; }
            public void onStarting(List tasks) { }
            public void onProgress(ConvertTask task, int percent) { progressTasks.add(task); progress.add(percent); }
        });
        // getNextStartedService yields the intent the activity asked to start; start id 1 here,
        // while later cancel requests are delivered as id 2.
        service = Robolectric.buildService(MultiConvertService.class, parcelled(shadowOf(app).getNextStartedService())).create().startCommand(0, 1);
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoTasksConvertAndTheReportOpens() throws Exception {
        File a = new File(folder.getRoot(), "a.mp4"), b = new File(folder.getRoot(), "b.mp4");
        // both read in real time: a's time= lines are a share of its 4000 ms; b's duration is set
        // shorter than the clip, so its progress is capped at 100 and at 1050 ms
        start(MultiConvertActivity.TaskList.create().addTask(command(a, "-re"), a.getPath(), 4000, "test").addTask(command(b, "-re"), b.getPath(), 1050, "test"));
        // While the batch runs, the foreground notification's small icon is the launcher icon, not
        // the icon id passed to createIntent.
        assertEquals(R.mipmap.ic_launcher, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());
        waitFor(() -> finished != null);

        assertNull(error);
        assertEquals(2, finished.size());
        for (ConvertTask t : finished) assertEquals(ConvertTask.TaskStatus.SUCCESS, t.status);
        assertTrue(a.length() > 0 && b.length() > 0);
        // The first change reports a as current; the second reports a as the task just done,
        // already SUCCESS.
        assertEquals("a.mp4", current.get(0).title);
        assertEquals("a.mp4", last.get(1).title);
        assertEquals(ConvertTask.TaskStatus.SUCCESS, last.get(1).status);
        boolean share = false, capped = false;
        for (int i = 0; i < progress.size(); i++) {
            ConvertTask t = progressTasks.get(i);
            int p = progress.get(i);
            // a's duration is 4000 ms, so percent is progressMs * 100 / 4000 = progressMs / 40;
            // reading 1000 ms gives 25, and the 2 s clip keeps a near 50 at most.
            share |= t.title.equals("a.mp4") && p > 0 && p < 100 && p == t.progressMs / 40;
            // b reads the 2 s clip but declares 1050 ms, so some report must show 100 with
            // progressMs held at 1050.
            capped |= t.title.equals("b.mp4") && p == 100 && t.progressMs == 1050;
        }
        assertTrue(share && capped);

        // After the batch the queue screen finishes and starts the report; notification id 1 opens
        // the same component.
        assertTrue(activity.isFinishing());
        Intent report = shadowOf(activity).getNextStartedActivity();
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(report.getComponent(), shadowOf(done.contentIntent).getSavedIntent().getComponent());
        ConvertReportActivity screen = Robolectric.buildActivity(ConvertReportActivity.class, parcelled(report)).setup().get();
        ViewGroup rows = screen.findViewById(R.id.task_list);
        assertEquals(2, rows.getChildCount());
        // Rows follow queue order, so index 1 is b, shown as "Done" with its output path.
        ViewGroup row = (ViewGroup) rows.getChildAt(1);
        assertEquals("b.mp4", text(row, R.id.task_title));
        assertEquals("Done", text(row, R.id.task_status));
        assertEquals(b.getPath(), text(row, R.id.task_output));
    }

    @Test
    public void cancelledAndRejectedTasksEndWithoutOutput() throws Exception {
        File slow = new File(folder.getRoot(), "slow.mp4"), next = new File(folder.getRoot(), "next.mp4"), bad = new File(folder.getRoot(), "bad.mp4");
        // The file exists beforehand, so its absence afterwards shows that the failed task's
        // output was removed.
        assertTrue(bad.createNewFile());
        start(MultiConvertActivity.TaskList.create()
                .addTask(command(slow, "-re", "-stream_loop", "3"), slow.getPath(), 8000, "test") // reads in real time
                .addTask(command(next), next.getPath(), 2000, "test")
                .addTask(command(bad, "-c:v", "nosuchcodec"), bad.getPath(), 2000, "test"));
        // Waits until a task is current and ffmpeg has created slow's output, so the cancel hits a
        // running conversion.
        waitFor(() -> !current.isEmpty() && slow.exists());
        ViewGroup rows = activity.findViewById(R.id.task_list);
        // The row's cancel button asks for another service start, delivered here as start id 2.
        rows.getChildAt(0).findViewById(R.id.task_cancel).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> finished != null);

        assertNull(error);
        // The list stays in queue order: slow cancelled, next converted, bad failed on its codec;
        // cancelled and failed outputs are deleted.
        assertEquals(ConvertTask.TaskStatus.CANCEL, finished.get(0).status);
        assertEquals(ConvertTask.TaskStatus.SUCCESS, finished.get(1).status);
        assertEquals(ConvertTask.TaskStatus.FAIL, finished.get(2).status);
        assertFalse(slow.exists());
        assertTrue(next.exists());
        assertFalse(bad.exists());
        assertEquals("Cancelled", text((ViewGroup) rows.getChildAt(0), R.id.task_status));
    }

    @Test
    public void cancelAllBetweenTheLastTasksExitAndItsFinishEndsTheBatch() throws Exception {
        File out = new File(folder.getRoot(), "out.mp4");
        start(MultiConvertActivity.TaskList.create().addTask(command(out), out.getPath(), 2000, "test"));
        // Read straight from the service's static list while the main looper has not been run.
        ConvertTask task = (ConvertTask) MultiConvertService.getAllTasks().get(0);
        // the main looper is not run, so the task's finish stays queued
        for (long end = System.currentTimeMillis() + 30000; task.status != ConvertTask.TaskStatus.SUCCESS; Thread.sleep(10))
            assertTrue("timed out", System.currentTimeMillis() < end);
        Thread.sleep(500);
        // Cancel-all arrives after ffmpeg has exited with success but before the queued finish
        // runs; the batch still ends with the task SUCCESS and its output kept.
        activity.findViewById(R.id.cancel_all).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> finished != null);

        assertNull(error);
        assertEquals(ConvertTask.TaskStatus.SUCCESS, finished.get(0).status);
        assertTrue(out.length() > 0);
    }

    @Test
    public void emptyListAndMissingFfmpegEndTheBatchWithAnError() throws Exception {
        // An empty list ends the batch with "Invalid command list", shown as a toast too; the
        // screen finishes and no report is opened.
        start(MultiConvertActivity.TaskList.create());
        waitFor(() -> finished != null);
        assertEquals("Invalid command list", error.getMessage());
        assertEquals("Invalid command list", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // ffmpegPath is global, so it is restored in finally for later tests; the replacement
        // names a file that does not exist.
        String ffmpeg = AppSettings.ffmpegPath;
        AppSettings.ffmpegPath = new File(folder.getRoot(), "no-ffmpeg").getPath();
        try {
            // Cleared so waitFor waits for the second batch instead of seeing the first one's
            // list.
            finished = null;
            File out = new File(folder.getRoot(), "out.mp4");
            start(MultiConvertActivity.TaskList.create().addTask(command(out), out.getPath(), 2000, "test"));
            waitFor(() -> finished != null);
        } finally {
            AppSettings.ffmpegPath = ffmpeg;
        }
        // A missing binary fails during preparation and marks the only task FAIL.
        assertEquals("Preparing ffmpeg error", error.getMessage());
        assertEquals(ConvertTask.TaskStatus.FAIL, finished.get(0).status);
    }
}
