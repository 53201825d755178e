/*
 * Runs a queue of media conversion tasks one at a time in an Android service. Each task goes
 * through FFmpegShell on a dedicated worker thread, and events reach static listeners on the main
 * thread. Convert intents fill the static allTasks and pendingTasks lists and, for a new batch,
 * start the worker. The worker's MESSAGE_START handler takes the next task, prepares its output
 * path and launches ffmpeg, whose output lines and exit code come back through shellCallback.
 * Progress, finish and removal events travel as eventHandler messages; each finish either posts
 * the next MESSAGE_START or ends the batch with MESSAGE_ALL_FINISHED, which calls stopWithError to
 * tear everything down. The shared lock guards the task lists, currentTask and the process across
 * the main and worker threads.
 */
package com.galvolix.fmpegmediaconverter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.fmpegmediaconverter.R;
import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;

import ffmpeg.FFmpegListener;
import ffmpeg.FFmpegShell;
import ffmpeg.OutputPathList;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tasks.ConvertTask;
import tasks.FileConvertTask;

import utils.FileUtils;
import utils.FfmpegSetup;

import common.AppSettings;
import files.FileUriHelper;

public class MultiConvertService extends Service {

    /**
     * Static bundle of extras shared by the service and its callers. A new batch copies every
     * intent extra into it, and showFinishNotification reads ARG_LAUNCHER_ICON and "ARG_BANNER_ID"
     * from it. It is created lazily and nothing here clears it, so values from an earlier batch
     * stay until they are overwritten.
     */
    private static Bundle sharedArgs;

    /**
     * The task the worker is converting. It is the same object as its entry in allTasks, while
     * listeners mostly receive snapshots of it. Readers check status == RUNNING before acting,
     * because after a failure it stays set with a final status until the next MESSAGE_START or the
     * batch end replaces it.
     */
    private static ConvertTask currentTask;
    /**
     * Lower-cased so that onLine can compare it with a lower-cased ffmpeg line. A match makes a
     * later failure report NO_LEFT_SPACE_ERROR instead of FAIL.
     */
    private static final String noSpaceMessage = "No space left on device".toLowerCase();

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only: binding returns no interface, so clients work through intents, the
        // static listeners and getAllTasks.
        return null;
    }


    /**
     * Monitor that guards the task lists, currentTask and ffmpegProcess across the main and worker
     * threads. startWorker also waits on it until the worker thread has set up its looper.
     */
    private final Object lock = new Object();
    /**
     * Used only to post or cancel the delayed foreground notification.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Percent last drawn in the progress notification, or -1 before the first update of a task. A
     * cancel request for the current task is ignored once this reaches 100.
     */
    private int lastProgress = -1;

    /**
     * Listeners are compared by identity. The list is cleared when a batch ends in stopWithError
     * or the idle service is destroyed, so screens must register again for each batch.
     */
    private static final List listeners = new ArrayList();
    /**
     * allTasks holds every task of the current batch in queue order, and pendingTasks holds the
     * tasks not yet started. finishedTasks collects finished, failed and cancelled tasks, mostly
     * as snapshots; its last entry is the "last" argument of onCurrentChanged.
     */
    private static final List allTasks = new ArrayList();
    private static final List pendingTasks = new ArrayList();
    private static final List finishedTasks = new ArrayList();

    /**
     * A single RemoteViews serves the starting, progress and finish notifications, each of which
     * shows one of two layouts by toggling visibility.
     */
    private RemoteViews notificationViews;
    /**
     * Small icon of the progress and finish notifications, taken from the first convert intent; it
     * is 0 if that intent lacks it.
     */
    private int notifIconId;
    private NotificationManager notificationManager;

    /**
     * Read from the first convert intent of this instance and copied into sharedArgs.
     */
    private Class parentClass;

    /**
     * Image inside the custom view and small icon of the starting notification, resolved by name
     * as a mipmap.
     */
    private int launcherIconRes;

    /**
     * Set true once startForeground succeeds. While it is false the builders are rebuilt, and
     * startForeground is tried again on the next call.
     */
    private boolean foregroundStarted = false;
    /**
     * Set by onLine when ffmpeg prints the out-of-space message and reset at each task start.
     * onConvertFailed uses it to pick the failure status.
     */
    private boolean noSpaceError;
    /**
     * Set by ACTION_CANCEL_ALL and reset by startWorker. While it is true the worker starts no new
     * task, and the shell callbacks and the success and failure handlers do nothing.
     */
    private boolean cancelled;

    /**
     * Reused across progress updates while the service stays in the foreground;
     * showFinishNotification replaces it with a finish-channel builder.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * On Android O and later, onCreate posts this after 4 seconds so the service enters the
     * foreground even if no intent has shown the notification yet.
     */
    private final Runnable showForegroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (!foregroundStarted)
                showForegroundNotification();
        }
    };

    /**
     * Static so that activities can ask isWorkerRunning. It is true from startWorker until
     * stopWithError, and it decides whether a convert intent starts a new batch or appends to the
     * running one.
     */
    private static boolean running;

    /**
     * Handshake flag between startWorker and the worker thread. The worker clears it once its
     * handler exists or shell creation has failed, which ends startWorker's wait.
     */
    private boolean starting;

    /**
     * When false, cleanupFfmpeg does nothing at the end of a batch.
     */
    private static boolean cleanupEnabled = true;

    /**
     * Returns null when no batch has created the bundle yet or the key is absent.
     */
    public static Object getSharedArg(String key) {
        return sharedArgs == null ? null : sharedArgs.get(key);
    }

    /**
     * Creates the bundle on first use, so callers may store values before any batch has started.
     */
    public static void putSharedArg(String key, String value) {
        if (sharedArgs == null) sharedArgs = new Bundle();
        sharedArgs.putString(key, value);
    }

    /**
     * Every callback is made on the main thread, either from eventHandler or from code already
     * running there. The tasks passed in are sometimes snapshots and sometimes the live list
     * entries.
     */
    public static interface MultiConvertListener {
        void onTaskStarted(ConvertTask task);

        void onTaskFinished(ConvertTask task);

        void onTasksQueued(List tasks);

        void onCurrentChanged(ConvertTask last, ConvertTask current);

        void onTaskRunning(ConvertTask task);

        void onTaskRemoved(ConvertTask task);

        void onAllFinished(Exception err, List tasks);

        void onStarting(List tasks);

        void onProgress(ConvertTask task, int progress);
    }

    /**
     * Duplicates are checked by reference, so adding the same listener twice registers it once.
     */
    public static void addListener(MultiConvertListener listener) {
        if (!hasListener(listener))
            listeners.add(listener);
    }

    /**
     * Removes every entry identical to the listener through the iterator, so deleting during the
     * loop does not throw ConcurrentModificationException.
     */
    public static void removeListener(MultiConvertListener listener) {
        for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
            MultiConvertListener l = it.next();
            if (l == listener) it.remove();
        }
    }

    public static boolean hasListener(MultiConvertListener listener) {
        boolean has = false;
        for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
            MultiConvertListener l = it.next();
            if (l == listener) {
                has = true;
                break;
            }
        }
        return has;
    }

    public static boolean isWorkerRunning() {
        return running;
    }

    /**
     * Shows the "Starting" placeholder and promotes the service to the foreground under the
     * notification id that updateProgressNotification later reuses. A failing startForeground is
     * swallowed and leaves foregroundStarted false, so the next call tries again.
     */
    public void showForegroundNotification() {
        if (notificationViews == null) {
            notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notif_progress);
        }
        // Channels exist only from Android O on; NotificationCompat ignores the channel id on
        // earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NOTIFICATION_CHANNEL_PROGRESS);
        }
        // The existing builder is kept only while the service is already in the foreground.
        // Otherwise a fresh one is built, and the flag stays false until startForeground succeeds
        // below.
        if (!foregroundStarted || notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_PROGRESS)
                    .setCustomContentView(notificationViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setSmallIcon(launcherIconRes)
                    .setContentTitle(getString(R.string.Starting))
                    .setOngoing(true);
            foregroundStarted = false;
        }
        // Shows the label layout and hides the icon layout; updateProgressNotification flips the
        // two for the percentage view.
        notificationViews.setViewVisibility(R.id.layout_with_icon, View.INVISIBLE);
        notificationViews.setViewVisibility(R.id.layout_with_label, View.VISIBLE);
        notificationViews.setImageViewResource(R.id.imageview, launcherIconRes);
        notificationViews.setTextViewText(R.id.title, getString(R.string.Starting));
        notificationViews.setTextViewText(R.id.text, getString(R.string.Canceling));
        try {
            startForeground(NOTIFICATION_CONVERT_PROGRESS_ID, notificationBuilder.build());
            foregroundStarted = true;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Channel ids for the ongoing progress notification and the finish notification. Both
     * notifications use NOTIFICATION_CONVERT_PROGRESS_ID, so the finish notification takes the
     * progress one's place.
     */
    private static final String NOTIFICATION_CHANNEL_PROGRESS = "com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID";
    private static final String NOTIFICATION_CHANNEL_FINISH = "com.galvolix.fmpegmediaconverter.FINISH_CHANNEL_ID";

    /**
     * Actions handled by handleIntent; any other action only stops an idle service.
     */
    public static final String ACTION_CANCEL_PROCESS = "MultiConvertService.ACTION_CANCEL_PROCESS";
    public static final String ACTION_CANCEL_ALL = "MultiConvertService.ACTION_CANCEL_ALL";
    public static final String ACTION_CONVERT = "MultiConvertService.ACTION_CONVERT";

    /**
     * Creates the channel only if the system does not know it yet, so settings the user changed on
     * an existing channel are kept. The progress channel gets high importance and the finish
     * channel default importance, both with vibration and no lights.
     */
    @SuppressWarnings("unchecked")
    private void createNotificationChannel(String channelId) {
        NotificationChannel channel = getNotificationManager().getNotificationChannel(channelId);
        if (channel == null) {
            boolean isProgress = NOTIFICATION_CHANNEL_PROGRESS.equals(channelId);
            channel = new NotificationChannel(channelId,
                    getString(isProgress ? R.string.channel_name : R.string.FINISHED),
                    isProgress ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(true);
            // getNotificationManager above has just filled this field.
            notificationManager.createNotificationChannel(channel);
        }
    }

    private FfmpegSetup ffmpegSetup;

    private PowerManager.WakeLock wakeLock;

    /**
     * The running ffmpeg process, stored by onStarted and cleared when a task is cancelled or the
     * batch is torn down.
     */
    private Process ffmpegProcess;

    /**
     * Created once by the worker thread and reused by later batches of the same service instance.
     */
    private FFmpegShell shell;
    /**
     * Handler on the worker thread's looper; it is null before startWorker's wait ends and after
     * stopWithError.
     */
    private Handler workerHandler;
    private Thread workerThread;
    private static final int NOTIFICATION_CONVERT_PROGRESS_ID = 1;

    /**
     * Builds the intent that queues tasks; callers put the ConvertTask array in fill under
     * ARG_MULTI_PROCESS_LIST. A null context yields null, and a null fill yields an empty extras
     * bundle.
     */
    public static Intent createConvertIntent(Context context, Bundle fill) {
        return context == null ? null : new Intent(context, MultiConvertService.class)
                .setAction(ACTION_CONVERT)
                .putExtras(fill == null ? new Bundle() : fill);
    }

    /**
     * Cancels one task by the processId the service assigned when queuing it. The id may match the
     * running task or a pending one.
     */
    public static Intent createCancelIntent(Context context, String processId) {
        return context == null ? null : new Intent(context, MultiConvertService.class)
                .setAction(ACTION_CANCEL_PROCESS)
                .putExtra(ARG_MULTI_PROCESS_ID, processId);
    }

    private void initFfmpegSetup() {
        if (ffmpegSetup == null) ffmpegSetup = new FfmpegSetup(this);
    }

    /**
     * Runs after a batch drains or is cancelled. It turns on all three cleanup options of
     * FfmpegSetup, then resets and executes it.
     */
    private void cleanupFfmpeg() {
        if (!cleanupEnabled) return;
        initFfmpegSetup();
        ffmpegSetup.setCleanupCache(true);
        ffmpegSetup.setCleanupTemp(true);
        ffmpegSetup.setCleanupLibs(true);
        ffmpegSetup.reset();
        ffmpegSetup.execute();
    }

    /**
     * Starts a batch: it takes the wake lock, launches the worker thread and blocks the main
     * thread until the worker has built its handler or given up. handleIntent calls this while
     * holding lock; lock.wait releases the monitor, so the worker can enter it to notify.
     */
    private void startWorker() {
        acquireWakeLock();
        running = true;
        cancelled = false;
        starting = true;
        workerThread = new Thread(workerRunnable);
        workerThread.start();
        // Loops on the flag so that a spurious wakeup or an interrupt does not end the wait early.
        synchronized (lock) {
            while (starting) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
            MultiConvertListener l = it.next();
            if (l != null) l.onStarting(allTasks);
        }
        // A null handler means FFmpegShell.create threw on the worker thread, which then returned
        // without a looper. The batch ends with a prepare error.
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(MESSAGE_START);
        } else {
            onPrepareError();
        }
    }

    /**
     * Message codes shared by workerHandler and eventHandler.
     */
    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PROGRESS = 2;
    private static final int MESSAGE_TASK_START = 5;
    private static final int MESSAGE_TASK_RUNNING = 6;
    private static final int MESSAGE_TASK_FINISHED = 4;
    private static final int MESSAGE_REMOVE_TASK = 3;
    private static final int MESSAGE_ALL_FINISHED = 7;
    /**
     * MESSAGE_START is sent only to workerHandler and this code only to eventHandler. Both are 1,
     * so the handler, not the code, tells them apart.
     */
    private static final int MESSAGE_CURRENT_CHANGED = 1;

    /**
     * Main-thread handler that dispatches task events to the listeners
     */
    private final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pairs the newly started task with the most recently finished task, or with null
                // for the first task of a batch.
                case MESSAGE_CURRENT_CHANGED: {
                    ConvertTask task = (ConvertTask) msg.obj;
                    for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                        MultiConvertListener l = it.next();
                        if (l != null) l.onCurrentChanged(finishedTasks.size() > 0 ? (ConvertTask) finishedTasks.get(finishedTasks.size() - 1) : null, task);
                    }
                    break;
                }
                // parseProgressLine builds this message on the worker thread, with the percent in
                // arg1 and a snapshot of the running task in obj.
                case MESSAGE_PROGRESS:
                    ConvertTask task = (ConvertTask) msg.obj;
                    int progress = msg.arg1;
                    updateProgressNotification(progress);
                    for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                        MultiConvertListener l = it.next();
                        if (l != null) l.onProgress(task, progress);
                    }
                    break;
                // Arrives when dispatchTaskRemoved was called off the main thread. Here it runs on
                // the main looper, so it calls the listeners directly.
                case MESSAGE_REMOVE_TASK:
                    dispatchTaskRemoved((ConvertTask) msg.obj);
                    break;
                // Advances the queue. After the listeners hear of the finish, the worker is told
                // to start the next pending task, or the batch ends once nothing is pending. A
                // null task is ignored.
                case MESSAGE_TASK_FINISHED: {
                    task = (ConvertTask) msg.obj;
                    if (task != null) {
                        dispatchTaskFinished(task);
                        if (!pendingTasks.isEmpty()) {
                            workerHandler.sendEmptyMessage(MESSAGE_START);
                        } else {
                            cleanupFfmpeg();
                            // Any start still queued on the worker is dropped, so no task begins
                            // after the batch end.
                            workerHandler.removeMessages(MESSAGE_START);
                            eventHandler.sendEmptyMessage(MESSAGE_ALL_FINISHED);
                        }
                    }
                    break;
                }
                case MESSAGE_TASK_START:
                    task = (ConvertTask) msg.obj;
                    for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                        MultiConvertListener l = it.next();
                        if (l != null) l.onTaskStarted(task);
                    }
                    break;
                case MESSAGE_TASK_RUNNING:
                    task = (ConvertTask) msg.obj;
                    for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                        MultiConvertListener l = it.next();
                        if (l != null) l.onTaskRunning(task);
                    }
                    break;
                // Ends the batch. msg.obj is the error handed to onAllFinished, and it is null
                // when the queue simply drained. Queued progress and finish events are dropped
                // first, so no stale updates reach listeners after the end.
                case MESSAGE_ALL_FINISHED:
                    removeMessages(MESSAGE_PROGRESS);
                    removeMessages(MESSAGE_TASK_FINISHED);
                    removeMessages(MESSAGE_REMOVE_TASK);
                    removeMessages(MESSAGE_CURRENT_CHANGED);
                    // Fail pending tasks
                    for (Iterator it = pendingTasks.iterator(); it.hasNext(); ) {
                        task = (ConvertTask) it.next();
                        if (task == null) continue;
                        // Tasks still pending at the end were never started, so they are reported
                        // as failed rather than cancelled.
                        task.status = ConvertTask.TaskStatus.FAIL;
                        dispatchTaskFinished(task);
                    }
                    // A task still RUNNING here, as when an error ends the batch in the middle of
                    // a conversion, is marked failed and reported through a snapshot.
                    if (currentTask != null && currentTask.status == ConvertTask.TaskStatus.RUNNING) {
                        ConvertTask.TaskStatus status = currentTask.status = ConvertTask.TaskStatus.FAIL;
                        task = ConvertTask.snapshot(currentTask);
                        task.status = status;
                        finishedTasks.add(task);
                        dispatchTaskFinished(task);
                    }
                    // The leftover pending tasks move to finishedTasks, and the queue and
                    // currentTask are emptied before the teardown.
                    finishedTasks.addAll(pendingTasks);
                    pendingTasks.clear();
                    currentTask = null;
                    stopWithError((Exception) msg.obj);
                    break;
            }
        }
    };

    /**
     * Time of the last progress event or notification redraw; parseProgressLine drops updates
     * within 1000 ms of it. It is reset to -1 when a process starts or exits and when a task
     * finishes, so the first line of the next task passes.
     */
    private long lastProgressTime = -1L;

    /**
     * Worker thread - control execution - lock used
     */
    Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            // Needs this thread's own looper, because WorkerHandler and the posted launch
            // runnables run on it. The shell survives across batches of one service instance.
            if (shell == null) {
                try {
                    shell = FFmpegShell.create(MultiConvertService.this);
                } catch (Throwable e) {
                    // On failure the flag is cleared and the waiting main thread is woken with no
                    // handler; the thread then ends without looping.
                    starting = false;
                    try {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    } catch (IllegalMonitorStateException ignored) {
                    }
                    shell = null;
                    return;
                }
            }
            // The handler must exist before starting is cleared, because startWorker reads
            // workerHandler as soon as its wait ends.
            workerHandler = new WorkerHandler(Looper.myLooper());
            starting = false;

            try {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (IllegalMonitorStateException ignored) {
            }

            // Blocks here, handling MESSAGE_START and launch runnables, until stopWithError quits
            // this looper.
            Looper.loop();
        }
    };

    /**
     * Takes a partial wake lock with no timeout so that the CPU keeps running while the screen is
     * off. It is released by stopWithError or by the idle stop paths. If no PowerManager is
     * returned, the batch runs without a lock.
     */
    private void acquireWakeLock() {
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm == null) return;
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock: MultiConvertService");
            wakeLock.acquire();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process has not terminated. A thrown
     * exception therefore means alive, and a returned value means exited.
     */
    private boolean isProcessAlive(Process process) {
        if (process == null) return false;
        try {
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Takes tasks from the head so they run in the order queued, skipping null entries. It returns
     * null when the queue is empty.
     */
    private ConvertTask pollPendingTask() {
        synchronized (lock) {
            while (!pendingTasks.isEmpty()) {
                ConvertTask task = (ConvertTask) pendingTasks.remove(0);
                if (task == null) continue;
                return task;
            }
            return null;
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return notificationManager;
    }

    /**
     * Clears the reference after release, so acquireWakeLock creates a new lock for the next
     * batch.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Tears the batch down in a fixed order. It stops the worker and any ffmpeg process, leaves
     * the foreground, shows the finish notification, tells listeners with a copy of allTasks, then
     * clears listeners and queues and stops the service. allTasks is not cleared here; onDestroy
     * empties it once the stopped service is destroyed.
     */
    private void stopWithError(Exception e) {
        synchronized (lock) {
            if (workerHandler != null) {
                if (pendingTasks != null) pendingTasks.clear();
                // Destroys a process still alive, which covers batches that end through an error
                // in the middle of a task.
                if (isProcessAlive(ffmpegProcess)) ffmpegProcess.destroy();
                ffmpegProcess = null;
                // Quitting the looper ends Looper.loop in workerRunnable so the worker thread can
                // exit; the join waits at most 300 ms for it.
                Looper workerLooper = workerHandler.getLooper();
                if (workerLooper != null) workerLooper.quit();
            }
            if (workerThread != null) {
                try {
                    workerThread.join(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            running = false;

            releaseWakeLock();

            mainHandler.removeCallbacks(showForegroundRunnable);
            // Removes the ongoing progress notification before the finish notification is posted
            // under the same id.
            stopForeground(true);
            foregroundStarted = false;

            showFinishNotification();

            // Each listener gets its own copy of allTasks, so changes it makes do not reach the
            // service's list.
            for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                MultiConvertListener l = it.next();
                List tasks = new ArrayList(allTasks);
                if (l != null) l.onAllFinished(e, tasks);
            }

            running = false;
            foregroundStarted = false;
            workerHandler = null;
            workerThread = null;

            // Listeners are dropped after being told, so a later batch notifies only those that
            // register again.
            listeners.clear();

            pendingTasks.clear();
            finishedTasks.clear();

            // onDestroy follows later on the main thread. With running now false, it clears the
            // remaining static state, including allTasks.
            stopSelf();
        }
    }

    /**
     * Uses the application context because the service has no window of its own.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolves the app's launcher icon by name; the result is 0 if no mipmap of that name
        // exists.
        launcherIconRes = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a started foreground service must call startForeground soon after it
            // starts. This timer covers the case where handleIntent has not done so yet.
            mainHandler.postDelayed(showForegroundRunnable, 4000);
        }
    }

    /**
     * When idle, it only resets static state. While a batch runs, it cancels the pending tasks and
     * the running task the way ACTION_CANCEL_ALL does, but it leaves cancelled false, so the batch
     * still ends through MESSAGE_ALL_FINISHED.
     */
    @Override
    public void onDestroy() {
        // This branch also clears allTasks and currentTask, which stopWithError leaves in place.
        if (!running) {
            running = false;
            foregroundStarted = false;
            workerHandler = null;
            workerThread = null;

            listeners.clear();

            pendingTasks.clear();
            allTasks.clear();
            finishedTasks.clear();
            currentTask = null;
            return;
        }

        // Drops queued progress and finish events, so listeners see no updates for tasks being
        // cancelled.
        eventHandler.removeMessages(MESSAGE_PROGRESS);
        eventHandler.removeMessages(MESSAGE_CURRENT_CHANGED);
        eventHandler.removeMessages(MESSAGE_TASK_FINISHED);
        eventHandler.removeMessages(MESSAGE_REMOVE_TASK);

        // Keeps the worker from starting another task.
        if (workerHandler != null) {
            workerHandler.removeMessages(MESSAGE_START);
        }

        // Cancel pending

        for (Iterator it = pendingTasks.iterator(); it.hasNext(); ) {
            ConvertTask task = (ConvertTask) it.next();
            if (task == null) continue;
            // Each pending task becomes CANCEL, moves to finishedTasks and is reported through
            // onTaskRemoved.
            task.status = ConvertTask.TaskStatus.CANCEL;
            it.remove();
            finishedTasks.add(task);
            dispatchTaskRemoved(task);
        }

        // Between tasks nothing is RUNNING and cancelCurrentTask schedules nothing, so the batch
        // end, which releases the wake lock and the worker, is posted here.
        if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) {
            cleanupFfmpeg();
            eventHandler.sendEmptyMessage(MESSAGE_ALL_FINISHED);
        }
        // If a task is running, this kills it and, with the queue now empty, schedules the batch
        // end.
        cancelCurrentTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY the system does not restart a killed service unless new intents
        // are waiting, so a batch that was killed is not resumed.
        return START_NOT_STICKY;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Turns one ffmpeg status line into a progress event. Only lines starting with "frame=" or
     * "size=" count, and the time after "time=" is read. For example, "frame= 50 fps=25
     * time=00:00:30.00" gives 30000 ms; with durationMs 120000 that is 25 percent, sent as arg1
     * with a snapshot of the task.
     */
    private void parseProgressLine(String line) {
        synchronized (lock) {
            if (line == null) return;
            line = line.toLowerCase().trim();
            if (!line.startsWith("frame=") && !line.startsWith("size=")) return;
            Pattern pattern = Pattern.compile("(?<=time=)[ ]*[\\d:.]*");
            Matcher matcher = pattern.matcher(line);
            if (!matcher.find()) return;

            // trim removes the spaces that the pattern allows between "time=" and the digits.
            String timeString = matcher.group().trim();
            double timeMillis = parseTimeToMillis(timeString);
            if (timeMillis < 0) return;

            if (currentTask != null) {
                int total = currentTask.durationMs;
                // durationMs is positive here, because handleIntent skips tasks with durationMs <=
                // 0.
                double percent = (timeMillis / total) * 100d;
                // The ffmpeg time can pass the task's duration. The percent is then capped at 100,
                // and the time string is set to the duration, so progressMs equals durationMs.
                if (percent > 100d) {
                    percent = 100d;
                    timeString = FileUtils.formatTime("HH:mm:ss.SSS", total);
                }
                long now = now();
                // Updates within 1000 ms of the last one are dropped, except at 100 percent, which
                // keeps the main thread and the notification from being flooded.
                if (percent < 0 || percent != 100 && now - lastProgressTime < 1000)
                    return;

                lastProgressTime = now;
                // Only progressMs changes on the live task. Listeners get a snapshot, so later
                // changes on this thread do not alter what they read.
                currentTask.progressMs = (int) parseTimeToMillis(timeString);
                ConvertTask copy = ConvertTask.snapshot(currentTask);
                Message msg = Message.obtain();
                msg.what = MESSAGE_PROGRESS;
                msg.obj = copy;
                msg.arg1 = (int) percent;
                eventHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Converts "HH:MM:SS.frac" to milliseconds; for example "01:02:03.5" gives (3600 + 120 + 3.5)
     * × 1000 = 3723500. A null time, fewer than three colon-separated parts or a non-number
     * returns -1, which callers treat as no time.
     */
    private double parseTimeToMillis(String time) {
        if (time == null) time = "";
        String[] parts = time.split(":");
        if (parts.length < 3) return -1;
        try {
            double result = 0d;
            result += Double.parseDouble(parts[0]) * 60d * 60d;
            result += Double.parseDouble(parts[1]) * 60d;
            result += Double.parseDouble(parts[2]);
            result *= 1000;
            return result;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Makes sure the output file's directory exists. It returns false for an empty path or a path
     * with no parent, such as "out.mp4". It returns true when the parent exists or mkdirs creates
     * it; the second exists check covers the directory appearing in the meantime.
     */
    private boolean ensureParentDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            if (parent.exists() && parent.isDirectory()) return true;
            if (parent.mkdirs() || parent.exists()) return true;
        }
        return false;
    }

    /**
     * Keys read from convert intents; at the start of a new batch they are copied into sharedArgs
     * with the other extras.
     */
    public static final String ARG_MULTI_NOTIF_ICON_ID = "ARG_MULTI_NOTIF_ICON_ID";
    public static final String ARG_MULTI_PARENT_CLASS = "ARG_MULTI_PARENT_CLASS";
    public static final String ARG_MULTI_PROCESS_LIST = "ARG_MULTI_PROCESS_LIST";
    public static final String ARG_MULTI_PROCESS_ID = "ARG_MULTI_PROCESS_ID";

    public static final String ARG_LAUNCHER_ICON = "ARG_LAUNCHER_ICON";

    /**
     * Returns the live static list itself, which handleIntent changes on the main thread and
     * onDestroy empties when the idle service is destroyed.
     */
    public static List getAllTasks() {
        return allTasks;
    }

    /**
     * Handles each action while holding lock. A convert intent starts a new batch, resetting the
     * lists, or appends to the running one. Cancel intents end one task or the whole batch, and a
     * null or unknown intent stops an idle service.
     */
    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        // Resolved again here in case onCreate found no icon.
        if (launcherIconRes == 0)
            launcherIconRes = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());

        // Enters the foreground right away on Android O and later, before any work starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!foregroundStarted) showForegroundNotification();
        }

        synchronized (lock) {
            if (intent == null) {
                if (!running) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(showForegroundRunnable);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                }
                return;
            }
            if (sharedArgs == null) sharedArgs = new Bundle();
            String action = intent.getAction();
            if (ACTION_CONVERT.equals(action)) {
                Parcelable[] arr = intent.getParcelableArrayExtra(ARG_MULTI_PROCESS_LIST);
                // An empty list while idle ends the batch with an error, which also tears the
                // service down. While a batch runs, it only shows a toast and the batch continues.
                if (arr == null || arr.length == 0) {
                    if (!running) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_ALL_FINISHED;
                        msg.obj = new IllegalArgumentException("Invalid command list");
                        eventHandler.sendMessage(msg);
                    } else {
                        showToast(getString(R.string.no_files_added));
                    }
                    return;
                }
                if (sharedArgs == null) sharedArgs = new Bundle();
                ConvertTask task;
                boolean added = false;
                int prevSize = 0;
                // Appending keeps the running batch, and prevSize marks where the new tasks begin
                // for onTasksQueued. A new batch instead copies all intent extras into sharedArgs
                // and empties all three lists.
                if (running) {
                    prevSize = allTasks.size();
                } else {
                    sharedArgs.putAll(intent.getExtras());
                    allTasks.clear();
                    pendingTasks.clear();
                    finishedTasks.clear();
                }
                for (Parcelable p : arr) {
                    try {
                        // The cap counts every task of the batch, including finished ones. With 8
                        // tasks in a running batch and 5 new ones, two are added, and the toast
                        // appears once the size reaches 10.
                        if (allTasks.size() == MAX_BATCH_SIZE) {
                            showToast(getString(R.string.max_files_limit, MAX_BATCH_SIZE));
                            break;
                        }
                        // An entry that is not a ConvertTask throws ClassCastException and is
                        // skipped by the catch below.
                        task = (ConvertTask) p;
                        if (task == null) continue;
                        // Tasks without a positive duration are dropped, which keeps the percent
                        // in parseProgressLine meaningful.
                        if (task.durationMs <= 0) continue;
                        // Each queued task gets a fresh random id. Cancel intents and the path
                        // update in changePathIfRequired use it to find the task.
                        task.processId = UUID.randomUUID().toString();
                        Logger.debug("MultiConvertService:", "New ProcessId: " + task.processId);
                        task.status = ConvertTask.TaskStatus.PENDING;
                        task.progressMs = 0;
                        allTasks.add(task);
                        pendingTasks.add(task);
                        added = true;
                    } catch (ClassCastException ignored) {
                    }
                }
                // Reached when every entry was null, of the wrong class or without a duration.
                // With nothing queued, the batch ends with an error.
                if (allTasks.isEmpty()) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_ALL_FINISHED;
                    msg.obj = new IllegalArgumentException("Invalid command list");
                    eventHandler.sendMessage(msg);
                    return;
                }
                // Each value is stored only while its field is still unset, so the first batch of
                // a service instance fixes the parent class and the notification icon.
                if (launcherIconRes == 0)
                    sharedArgs.putInt(ARG_LAUNCHER_ICON, launcherIconRes = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName()));
                if (parentClass == null)
                    sharedArgs.putSerializable(ARG_MULTI_PARENT_CLASS, parentClass = (Class) intent.getSerializableExtra(ARG_MULTI_PARENT_CLASS));
                if (notifIconId == 0)
                    sharedArgs.putInt(ARG_MULTI_NOTIF_ICON_ID, notifIconId = intent.getIntExtra(ARG_MULTI_NOTIF_ICON_ID, 0));
                // For a running batch only the new tasks are announced; they sit at the end of
                // pendingTasks, so the worker reaches them after the tasks queued earlier.
                if (!running) {
                    currentTask = null;
                    startWorker();
                } else {
                    if (added) {
                        for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                            MultiConvertListener l = it.next();
                            // subList is a view of allTasks, not a copy, so it reflects later
                            // changes to the list.
                            if (l != null) l.onTasksQueued(allTasks.subList(prevSize, allTasks.size()));
                        }
                    }
                }

            } else if (ACTION_CANCEL_PROCESS.equals(action)) {
                // With no batch running, a cancel just stops the service.
                if (!running) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(showForegroundRunnable);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                    return;
                }
                // ACTION_CANCEL_ALL has already set this, and single cancels are then ignored.
                if (cancelled) return;
                String id = intent.getStringExtra(ARG_MULTI_PROCESS_ID);
                // A null id cancels nothing.
                if (id != null) {
                    if (currentTask != null && TextUtils.equals(currentTask.processId, id)) {
                        // A task at 100 percent, or one whose finish event is queued, has already
                        // ended; cancelling it now would report it twice.
                        if (lastProgress == 100 || eventHandler.hasMessages(MESSAGE_TASK_FINISHED))
                            return;
                        eventHandler.removeMessages(MESSAGE_PROGRESS);
                        // cancelCurrentTask kills ffmpeg, deletes the partial output and schedules
                        // the next pending task, so the rest of the batch goes on.
                        cancelCurrentTask();
                    } else {
                        // A pending task is only taken out of the queue, because no process exists
                        // for it yet.
                        for (Iterator<ConvertTask> it = pendingTasks.iterator(); it.hasNext(); ) {
                            ConvertTask t = it.next();
                            if (t == null) continue;
                            if (TextUtils.equals(t.processId, id)) {
                                t.status = ConvertTask.TaskStatus.CANCEL;
                                it.remove();
                                finishedTasks.add(t);
                                dispatchTaskRemoved(t);
                                break;
                            }
                        }
                    }
                }
            } else if (ACTION_CANCEL_ALL.equals(action)) {
                // Set first, so that the worker, the shell callbacks and the success and failure
                // handlers stop acting on this batch while the cancel runs.
                cancelled = true;
                if (!running) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(showForegroundRunnable);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                    return;
                }

                // Queued starts and events are removed, so no new task begins and no stale
                // progress reaches listeners.
                if (workerHandler != null) workerHandler.removeMessages(MESSAGE_START);
                eventHandler.removeMessages(MESSAGE_PROGRESS);
                eventHandler.removeMessages(MESSAGE_CURRENT_CHANGED);
                eventHandler.removeMessages(MESSAGE_TASK_FINISHED);
                eventHandler.removeMessages(MESSAGE_REMOVE_TASK);

                // Cancel pending tasks without process interruption

                for (Iterator it = pendingTasks.iterator(); it.hasNext(); ) {
                    ConvertTask t = (ConvertTask) it.next();
                    if (t == null) continue;
                    t.status = ConvertTask.TaskStatus.CANCEL;
                    it.remove();
                    finishedTasks.add(t);
                    dispatchTaskRemoved(t);
                }
                // With no task RUNNING, as between a task's exit and its finish, cancelCurrentTask
                // schedules nothing, so the batch end is posted here.
                if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) {
                    cleanupFfmpeg();
                    eventHandler.sendEmptyMessage(MESSAGE_ALL_FINISHED);
                }
                cancelCurrentTask();//Cancels and interrupts current convert process
            } else {
                // An unknown action stops the service only when no batch is running.
                if (!running) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(showForegroundRunnable);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                }
            }
        }
    }

    /**
     * Stops the running task. It marks the task CANCEL, records a snapshot in finishedTasks, kills
     * ffmpeg and waits for it to exit, deletes the partial output and reports the removal. Then,
     * with the lock released, it schedules the next pending task or the batch end after 200 ms. It
     * does nothing unless a task is RUNNING.
     */
    private void cancelCurrentTask() {
        ConvertTask taskSnapshot;
        synchronized (lock) {
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            // The status changes first, so shell callbacks arriving from now on see a task that is
            // not RUNNING and return.
            ConvertTask.TaskStatus status = currentTask.status = ConvertTask.TaskStatus.CANCEL;
            if (workerHandler != null) workerHandler.removeMessages(MESSAGE_START);
            eventHandler.removeMessages(MESSAGE_PROGRESS);
            eventHandler.removeMessages(MESSAGE_CURRENT_CHANGED);
            eventHandler.removeMessages(MESSAGE_TASK_FINISHED);
            taskSnapshot = ConvertTask.snapshot(currentTask);
            taskSnapshot.status = status;
            currentTask = null;
            finishedTasks.add(taskSnapshot);
            // Sends one SIGTERM (more than three make ffmpeg hard-exit, which can hang it) and
            // waits until exitValue shows that the process has ended.
            if (isProcessAlive(ffmpegProcess)) ffmpegProcess.destroy();
            // Polls exitValue with Thread.yield and no sleep, still holding lock, until the
            // process has ended.
            while (isProcessAlive(ffmpegProcess)) {
                Thread.yield();
            }
            ffmpegProcess = null;
            // A cancelled task leaves no output, so its partial file is deleted.
            FileUriHelper.deleteFile(taskSnapshot.outputPath);
            dispatchTaskRemoved(taskSnapshot);
        }

        // Start the next pending task or finish the batch
        if (workerHandler != null) workerHandler.removeMessages(MESSAGE_START);
        currentTask = null;
        // After the 200 ms delay the worker takes the next pending task, whose MESSAGE_START waits
        // for queued UI events to drain. With no handler or nothing pending, the batch ends
        // instead.
        if (workerHandler != null && !pendingTasks.isEmpty()) {
            workerHandler.sendEmptyMessageDelayed(MESSAGE_START, 200);
        } else {
            cleanupFfmpeg();
            eventHandler.sendEmptyMessageDelayed(MESSAGE_ALL_FINISHED, 200);
        }
    }

    /**
     * Posts the completion notification on the finish channel under the progress notification's
     * id. Tapping it opens ConvertReportActivity with clones of every task in allTasks and the
     * shared banner id. Any exception is swallowed, so a failure here does not stop the teardown
     * in stopWithError.
     */
    public void showFinishNotification() {
        synchronized (lock) {
            try {
                if (notificationViews == null) {
                    notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notif_progress);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(NOTIFICATION_CHANNEL_FINISH);
                }
                notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_FINISH)
                        .setCustomContentView(notificationViews)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setSmallIcon(notifIconId);
                // Clones are passed so that the report holds its own copies of the tasks.
                List clones = new ArrayList<>();
                for (ConvertTask task : (List<ConvertTask>) allTasks)
                    clones.add(task.clone());
                Intent reportIntent = ConvertReportActivity.buildIntent(this, (ConvertTask[]) clones.toArray(new ConvertTask[0]), (String) MultiConvertService.getSharedArg("ARG_BANNER_ID"));
                // Request code 0 differs from the progress notification's code 1.
                // FLAG_UPDATE_CURRENT puts this batch's tasks into an existing report intent, and
                // FLAG_IMMUTABLE is added when AppSettings.immutableIntents is set.
                PendingIntent contentIntent = TaskStackBuilder.create(this)
                        .addNextIntent(reportIntent)
                        .getPendingIntent(0, AppSettings.immutableIntents ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                notificationViews.setViewVisibility(R.id.layout_with_icon, View.INVISIBLE);
                notificationViews.setViewVisibility(R.id.layout_with_label, View.VISIBLE);
                // If the field is still 0, the icon id stored in sharedArgs is used.
                if (launcherIconRes == 0)
                    launcherIconRes = sharedArgs.getInt(ARG_LAUNCHER_ICON);
                notificationViews.setImageViewResource(R.id.imageview, launcherIconRes);
                notificationViews.setTextViewText(R.id.title, getString(R.string.finish_notif_title));
                notificationViews.setTextViewText(R.id.text, getString(R.string.finish_notif_text));
                notificationViews.setTextViewText(R.id.tv_start_time, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                notificationViews.setTextViewText(R.id.tv_end_time, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                notificationBuilder.setContentTitle(getString(R.string.finish_notif_content_title));
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setAutoCancel(true);
                getNotificationManager().notify(NOTIFICATION_CONVERT_PROGRESS_ID, notificationBuilder.build());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Worker message handler
     */
    private class WorkerHandler extends Handler {
        /**
         * Runs on the worker thread's looper, created in workerRunnable.
         */
        private WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_START) {
                // Task ui callbacks should be finished before next task start
                // Spins, before taking lock, which the main thread's handlers may need, until the
                // main thread has delivered the previous task's pending UI events. Listeners
                // therefore see a finish or removal before the next task starts.
                while (eventHandler.hasMessages(MESSAGE_REMOVE_TASK) || eventHandler.hasMessages(MESSAGE_PROGRESS)
                        || eventHandler.hasMessages(MESSAGE_CURRENT_CHANGED) || eventHandler.hasMessages(MESSAGE_TASK_FINISHED)) ;
                synchronized (lock) {
                    // After ACTION_CANCEL_ALL no further task is started; the cancel path posts
                    // the batch end.
                    if (cancelled) return;
                    // The polled task becomes current. An empty queue ends the batch normally,
                    // without an error.
                    currentTask = pollPendingTask();
                    if (currentTask == null) {
                        cleanupFfmpeg();
                        eventHandler.sendEmptyMessage(MESSAGE_ALL_FINISHED);
                        return;
                    }
                    // Without storage permission the whole batch fails: further starts are
                    // dropped, and the end message jumps to the front of the event queue with an
                    // IOException.
                    if (!PermissionsRequestActivity.hasPermissions(MultiConvertService.this)) {
                        removeMessages(MESSAGE_START);
                        Message err = Message.obtain();
                        err.obj = new IOException("Storage permission not granted");
                        err.what = MESSAGE_ALL_FINISHED;
                        eventHandler.sendMessageAtFrontOfQueue(err);
                        return;
                    }
                    try {
                        // A failure to raise the worker thread's priority is ignored.
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    } catch (Throwable ignored) {
                    }
                    // Resets the per-task state, so the notification and the out-of-space flag
                    // start fresh.
                    lastProgress = -1;
                    noSpaceError = false;
                    try {

                        // RUNNING must be set before the path change and the launch, because every
                        // callback and handler checks for it.
                        currentTask.status = ConvertTask.TaskStatus.RUNNING;
                        // Under scoped storage the output path may be replaced by one the media
                        // store assigned. The outcome is only logged, and the task runs either
                        // way.
                        if (changePathIfRequired(currentTask)) {
                            Logger.debug(TAG, "changePathIfRequired: SUCCESS: " + currentTask.outputPath);
                        } else {
                            Logger.debug(TAG, "changePathIfRequired: FAILED: " + currentTask.outputPath);
                        }
                        // A missing output directory fails the task before ffmpeg starts.
                        // onConvertFailed queues the finish event, which moves the queue on.
                        if (!ensureParentDir(currentTask.outputPath)) {
                            onConvertFailed();
                            return;
                        }
                    } catch (Throwable t) {
                        // An exception with no current task retries MESSAGE_START to take the next
                        // pending task; otherwise the task fails.
                        if (currentTask == null) {
                            sendEmptyMessage(MESSAGE_START);
                        } else {
                            onConvertFailed();
                        }
                        return;
                    }

                    // The launch is posted rather than run here, so it starts only after this
                    // message returns and the lock is released.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Async launch
                            try {
                                // A cancel may have arrived between posting and running. In that
                                // case the task is skipped and the next start is requested.
                                if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) {
                                    sendEmptyMessage(MESSAGE_START);
                                } else {
                                    // Starts ffmpeg with the task's output path list; its lines,
                                    // start and exit come back through shellCallback.
                                    shell.run(currentTask.outputPaths, shellCallback);
                                }
                            } catch (Throwable t) {
                                // If the process had already started, the failure is handled as a
                                // cancel, so the process is killed and its output removed;
                                // otherwise it is reported as a failure.
                                if (isProcessAlive(ffmpegProcess)) {
                                    cancelCurrentTask();
                                } else {
                                    onConvertFailed();
                                }
                            }
                        }
                    });

                }

            }
        }
    }

    private static final String TAG = "MultiConvertService";

    /**
     * Under scoped storage, asks MediaStore for an output path for a FileConvertTask. It inserts
     * an entry, reads the file path that the provider assigned from the DATA column, then deletes
     * the entry and any file there, and stores that path as the task's output. It returns true
     * only when that path was taken.
     */
    private boolean changePathIfRequired(ConvertTask task) {
        if (!AppSettings.isScopedStorage() || !(task instanceof FileConvertTask)) return false;
        ContentResolver r = getContentResolver();
        Uri uri = null;

        try {
            FileConvertTask fct = (FileConvertTask) task;
            String sourcePath = fct.sourcePath;
            // The display name is the source file's name. The relative path is
            // FileUtils.getRelativeDir of that name joined with the task's fileName.
            String onlyName = FileUriHelper.getFileName(sourcePath);
            String relativeDir = FileUtils.getRelativeDir(onlyName);
            String relativePath = relativeDir + "/" + fct.fileName;
            String mimeType = FileUriHelper.getMimeType(new File(sourcePath));
            int type = FileUriHelper.getMediaType(sourcePath);
            boolean isVideo = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            boolean isAudio = type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            // ".3gp" sources get an explicit MIME type. Any type that is not video, audio or image
            // falls back to a wildcard chosen by media type, with image as the default.
            if (onlyName.endsWith(".3gp")) mimeType = "video/3gpp";
            if (mimeType == null) mimeType = "";
            if (!mimeType.startsWith("video/") && !mimeType.startsWith("audio/") && !mimeType.startsWith("image/")) {
                mimeType = isVideo ? "video/*" : isAudio ? "audio/*" : "image/*";
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, onlyName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            Uri collection;
            // The collection follows the MIME prefix. An IllegalArgumentException from insert
            // leaves uri null, and the method returns false.
            if (mimeType.startsWith("audio")) collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            else if (mimeType.startsWith("video")) collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            else collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            try {
                uri = r.insert(collection, values);
            } catch (IllegalArgumentException ignored) {
            }
            if (uri != null) {
                Cursor cursor = r.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String p = cursor.getString(0);
                        // An empty path gives no usable location, so the entry is removed again.
                        if (TextUtils.isEmpty(p)) {
                            r.delete(uri, null, null);
                            uri = null;
                        } else {
                            // Each pass deletes the entry and file, then queries again. A break in
                            // pass 1, 2 or 3 leaves tries at 2, 1 or 0, while three passes without
                            // a break leave it at -1, and the path is then abandoned.
                            int tries = 3;
                            // Remove the placeholder entry and its file until the provider no longer returns it
                            while (tries-- > 0) {
                                r.delete(uri, null, null);
                                FileUriHelper.deleteFile(p);
                                Cursor check = r.query(uri, null, null, null, null, null);
                                if (check == null) break;
                                try {
                                    if (check.getCount() == 0) break;
                                } finally {
                                    FileUriHelper.closeQuietly(check);
                                }
                            }
                            if (tries < 0) {
                                uri = null;
                            } else {
                                // The last entry of outputPaths receives the new path. Entries
                                // with the same processId in allTasks, pendingTasks and
                                // finishedTasks get the same values.
                                task.outputPath = p;
                                OutputPathList.Editor editor = task.outputPaths.edit();
                                editor.select(editor.size() - 1).setPath(task.outputPath);
                                task.outputPaths = editor.build();
                                for (ConvertTask t : (List<ConvertTask>) allTasks) {
                                    if (TextUtils.equals(task.processId, t.processId)) {
                                        t.outputPath = task.outputPath;
                                        t.outputPaths = task.outputPaths;
                                        break;
                                    }
                                }
                                for (ConvertTask t : (List<ConvertTask>) pendingTasks) {
                                    if (TextUtils.equals(task.processId, t.processId)) {
                                        t.outputPath = task.outputPath;
                                        t.outputPaths = task.outputPaths;
                                        break;
                                    }
                                }
                                for (ConvertTask t : (List<ConvertTask>) finishedTasks) {
                                    if (TextUtils.equals(task.processId, t.processId)) {
                                        t.outputPath = task.outputPath;
                                        t.outputPaths = task.outputPaths;
                                        break;
                                    }
                                }
                                return true;
                            }
                        }
                    } else {
                        // The provider returned no row for the new entry, so it is deleted and
                        // false returned.
                        r.delete(uri, null, null);
                        uri = null;
                    }
                } finally {
                    FileUriHelper.closeQuietly(cursor);
                }
            }
        } catch (Throwable err) {
            // An exception deletes the entry inserted above, so it does not stay in the media
            // store.
            if (uri != null) r.delete(uri, null, null);
            uri = null;
        }
        return false;
    }

    /**
     * Calls onTaskRemoved directly on the main thread. From another thread it posts at the front
     * of the event queue, so the removal reaches listeners before progress already queued for the
     * task.
     */
    private void dispatchTaskRemoved(ConvertTask task) {
        if (Looper.myLooper() == eventHandler.getLooper()) {
            for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                MultiConvertListener l = it.next();
                if (l != null) l.onTaskRemoved(task);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = MESSAGE_REMOVE_TASK;
            msg.obj = task;
            eventHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Resets the progress throttle, then reports the finish directly on the main thread or queues
     * it behind earlier events from other threads. The queued form is MESSAGE_TASK_FINISHED, whose
     * handler also moves the queue on; the direct form only notifies listeners.
     */
    private void dispatchTaskFinished(ConvertTask task) {
        lastProgressTime = -1L;
        if (Looper.myLooper() == eventHandler.getLooper()) {
            for (Iterator<MultiConvertListener> it = listeners.iterator(); it.hasNext(); ) {
                MultiConvertListener l = it.next();
                if (l != null) l.onTaskFinished(task);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = MESSAGE_TASK_FINISHED;
            msg.obj = task;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Receives the running process's events from FFmpegShell. Each callback returns once the task
     * is no longer RUNNING or the batch is cancelled, so a killed process cannot report a late
     * success or failure.
     */
    private final FFmpegListener shellCallback = new FFmpegListener() {
        @Override
        public void onLine(String line) {
            Logger.debug("FFmpegShell", line);
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) return;
            if (cancelled) return;
            if (!TextUtils.isEmpty(line) && !TextUtils.isEmpty(line.trim())) {
                // Both sides are lower-cased, so the match ignores case. The flag stays set until
                // the next task starts, even if later lines parse normally.
                if (line.toLowerCase().contains(noSpaceMessage)) {
                    noSpaceError = true;
                }
                parseProgressLine(line);
            }
        }

        @Override
        public void onStarted(Process process) {
            lastProgressTime = -1L;
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) return;
            if (cancelled) return;
            // The process is kept so that cancelCurrentTask and stopWithError can destroy it.
            ffmpegProcess = process;
            ConvertTask copy = ConvertTask.snapshot(currentTask);
            Message msg = Message.obtain();
            msg.what = MESSAGE_CURRENT_CHANGED;
            msg.obj = copy;
            eventHandler.sendMessage(msg);
        }

        @Override
        public void onExit(int code) {
            lastProgressTime = -1L;
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) return;
            if (cancelled) return;
            // Exit code 0 counts as success, and any other code as failure.
            if (code == 0) onConvertSuccess();
            else onConvertFailed();
        }
    };

    /**
     * Marks the running task failed, with NO_LEFT_SPACE_ERROR if ffmpeg reported a full device,
     * deletes its output and queues the finish event, whose handler starts the next task. After a
     * batch cancel it does nothing and leaves the end to the cancel path.
     */
    private void onConvertFailed() {
        if (cancelled) return;

        synchronized (lock) {
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;

            currentTask.status = noSpaceError ? ConvertTask.TaskStatus.NO_LEFT_SPACE_ERROR : ConvertTask.TaskStatus.FAIL;
            FileUriHelper.deleteFile(currentTask.outputPath);
            ConvertTask task = ConvertTask.snapshot(currentTask);

            task.status = noSpaceError ? ConvertTask.TaskStatus.NO_LEFT_SPACE_ERROR : ConvertTask.TaskStatus.FAIL;
            finishedTasks.add(task);

            eventHandler.removeMessages(MESSAGE_PROGRESS);

            Message msg = eventHandler.obtainMessage();
            msg.what = MESSAGE_TASK_FINISHED;
            msg.obj = task;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Ends the batch when the worker could not be prepared; the error reaches listeners through
     * onAllFinished.
     */
    private void onPrepareError() {
        synchronized (lock) {
            Message m = Message.obtain();
            m.obj = new RuntimeException("Preparing ffmpeg error");
            m.what = MESSAGE_ALL_FINISHED;
            eventHandler.sendMessage(m);
        }
    }

    /**
     * Marks the running task complete, with progressMs equal to its duration, and asks the media
     * scanner to index the output. It then queues the finish event with a snapshot; queued
     * progress is dropped first, so it cannot arrive after the finish.
     */
    private void onConvertSuccess() {
        synchronized (lock) {
            if (cancelled) return;
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            eventHandler.removeMessages(MESSAGE_PROGRESS);
            currentTask.progressMs = currentTask.durationMs;
            ConvertTask.TaskStatus successStatus = currentTask.status = ConvertTask.TaskStatus.SUCCESS;
            FileUtils.scanFile(this, currentTask.outputPath);
            ConvertTask copy = ConvertTask.snapshot(currentTask);
            copy.status = successStatus;
            finishedTasks.add(copy);

            Message msg = Message.obtain();
            msg.obj = copy;
            msg.what = MESSAGE_TASK_FINISHED;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Redraws the progress notification for the running task, at most once per distinct percent.
     * If the service is not yet in the foreground, it builds a new builder and calls
     * startForeground; later calls post under the same id. Tapping it opens MultiConvertActivity
     * with "fromNotification" set.
     */
    private void updateProgressNotification(int progress) {
        if (!running) {
            return;
        }
        synchronized (lock) {
            if (lastProgress == progress || currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            String mediaFile = currentTask.title;
            lastProgress = progress;
            if (notificationViews == null) {
                notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notif_progress);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(NOTIFICATION_CHANNEL_PROGRESS);
            }
            if (!foregroundStarted || notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_PROGRESS)
                        .setCustomContentView(notificationViews)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setOngoing(true)
                        .setContentTitle(mediaFile);
                foregroundStarted = false;
            }
            notificationBuilder.setSmallIcon(notifIconId);
            // Request code 1 differs from the finish notification's code 0. The parent stack of
            // MultiConvertActivity is added in front of the activity intent.
            PendingIntent contentIntent = TaskStackBuilder.create(this)
                    .addParentStack(MultiConvertActivity.class)
                    .addNextIntent(new Intent(this, MultiConvertActivity.class)
                            .putExtra("fromNotification", true))
                    .getPendingIntent(1, AppSettings.immutableIntents ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationViews.setViewVisibility(R.id.layout_with_icon, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.layout_with_label, View.INVISIBLE);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setOnlyAlertOnce(true);
            // The start and end time fields both show the time of this redraw.
            notificationViews.setTextViewText(R.id.tv_start_time, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            notificationViews.setTextViewText(R.id.tv_end_time, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            notificationViews.setTextViewText(R.id.title, mediaFile);
            notificationViews.setTextViewText(R.id.text, getString(R.string.progress_notif_text));
            notificationViews.setImageViewResource(R.id.imageview, launcherIconRes);
            notificationViews.setTextViewText(R.id.tv_percent, progress + "%");
            // The bar's maximum is fixed at 100, so the progress value is the percent itself.
            notificationViews.setProgressBar(R.id.progressbar, 100, progress, false);
            notificationViews.setTextViewText(R.id.tv_progress, "100%");
            notificationViews.setTextViewText(R.id.text2, mediaFile);
            try {
                Notification notification = notificationBuilder.build();
                if (!foregroundStarted) {
                    startForeground(NOTIFICATION_CONVERT_PROGRESS_ID, notification);
                    foregroundStarted = true;
                } else {
                    getNotificationManager().notify(NOTIFICATION_CONVERT_PROGRESS_ID, notification);
                }
                // Counts this redraw as the last progress time for the throttle in
                // parseProgressLine.
                lastProgressTime = now();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Static switch read by cleanupFfmpeg at each batch end; it stays in effect for later batches
     * as well.
     */
    public static void setCleanupEnabled(boolean enabled) {
        MultiConvertService.cleanupEnabled = enabled;
    }

    /**
     * Upper bound on allTasks for one batch. handleIntent counts tasks already finished toward it.
     */
    public static final int MAX_BATCH_SIZE = 10;
}
