/*
 * Runs a batch of conversions through MultiConvertService and mirrors its state on screen. Callers
 * build a TaskList and pass it through createIntent. onCreate forwards all of the intent's extras
 * to the service as a foreground start. Every listener callback then redraws the reported task
 * through showTask, which keeps one row per processId. Registering in onCreate and removing in
 * onDestroy bound the time during which the service calls this screen. When the service reports
 * the end, the report screen opens with the final tasks and this one finishes.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvolix.fmpegmediaconverter.R;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.BaseActivity;
import ffmpeg.OutputPathList;
import files.FileUriHelper;
import logging.Logger;
import tasks.ConvertTask;

/**
 * The queue screen: hands its task list to MultiConvertService, shows each task's title, status
 * and progress as the service reports them, cancels one task or all, and opens the report when
 * the batch ends. Opened again from the progress notification with "fromNotification".
 */
public class MultiConvertActivity extends BaseActivity implements MultiConvertService.MultiConvertListener {

    public static final String ARG_INTERSTITIAL_ID = "ARG_INTERSTITIAL_ID";
    public static final String ARG_APP_OPEN_ID = "ARG_APP_OPEN_ID";

    /** The tasks one start hands to the queue. */
    public static class TaskList {
        /**
         * Filled in call order; createIntent copies it into an array, so tasks added later don't
         * reach an intent that is already built.
         */
        private final List<ConvertTask> tasks = new ArrayList<>();

        public static TaskList create() {
            return new TaskList();
        }

        /** tag: the caller's log tag. */
        public TaskList addTask(OutputPathList commands, String outputPath, int durationMs, String tag) {
            Logger.debug(tag, "addTask: " + outputPath);
            // The task's title is what FileUriHelper.getFileName returns for the output path.
            tasks.add(new ConvertTask(commands, outputPath, durationMs, FileUriHelper.getFileName(outputPath)));
            return this;
        }
    }

    /**
     * parentClass and notificationIcon go to the service under its own keys; the ad ids are read
     * by this screen.
     */
    public static Intent createIntent(Context context, Class<?> parentClass, int notificationIcon, String interstitialId, String appOpenId, TaskList taskList) {
        return new Intent(context, MultiConvertActivity.class)
                .putExtra(MultiConvertService.ARG_MULTI_PARENT_CLASS, parentClass)
                .putExtra(MultiConvertService.ARG_MULTI_NOTIF_ICON_ID, notificationIcon)
                .putExtra(ARG_INTERSTITIAL_ID, interstitialId)
                .putExtra(ARG_APP_OPEN_ID, appOpenId)
                .putExtra(MultiConvertService.ARG_MULTI_PROCESS_LIST, taskList.tasks.toArray(new ConvertTask[0]));
    }

    /**
     * Rows keyed by task processId, so repeated reports for one task update the same row instead
     * of adding another.
     */
    private final Map<String, View> rows = new HashMap<>();
    private LinearLayout taskList;
    /**
     * Null until the ad loads; a batch that ends before then shows no interstitial.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_convert);
        taskList = findViewById(R.id.task_list);
        findViewById(R.id.cancel_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel-all reaches the service as an action intent; rows change only when the
                // service reports back.
                startService(new Intent(MultiConvertActivity.this, MultiConvertService.class).setAction(MultiConvertService.ACTION_CANCEL_ALL));
            }
        });
        // Listening starts before the current tasks are read, so a change the service makes after
        // registration still arrives as a callback.
        MultiConvertService.addListener(this);
        // A screen opened while the worker runs, from the notification or after recreation, draws
        // the existing tasks at once.
        if (MultiConvertService.isWorkerRunning()) onStarting(MultiConvertService.getAllTasks());
        boolean fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // Only a first creation from the app starts the conversion; opening from the notification
        // or recreating the activity must not queue the batch again.
        if (!fromNotification && savedInstanceState == null)
            ContextCompat.startForegroundService(this, MultiConvertService.createConvertIntent(this, getIntent().getExtras()));

        // Ad ids: from this start, or, opened from the notification, from the batch's start.
        String interstitialId = getIntent().hasExtra(ARG_INTERSTITIAL_ID) ? getIntent().getStringExtra(ARG_INTERSTITIAL_ID) : (String) MultiConvertService.getSharedArg(ARG_INTERSTITIAL_ID);
        if (!TextUtils.isEmpty(interstitialId))
            InterstitialAd.load(this, interstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        // The app-open id comes only from the service's shared args, and that ad is shown only
        // when the screen is opened from the notification.
        String appOpenId = (String) MultiConvertService.getSharedArg(ARG_APP_OPEN_ID);
        if (fromNotification && !TextUtils.isEmpty(appOpenId))
            AppOpenAd.load(this, appOpenId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    ad.show(MultiConvertActivity.this);
                }
            });
    }

    @Override
    protected void onDestroy() {
        MultiConvertService.removeListener(this);
        super.onDestroy();
    }

    /**
     * Null tasks are ignored. A new processId gets one row, with its output hidden and a cancel
     * button bound to that task's id. Every call then rebinds the row, and cancel stays visible
     * only while the task is PENDING or RUNNING.
     */
    private void showTask(final ConvertTask task) {
        if (task == null) return;
        View row = rows.get(task.processId);
        if (row == null) {
            row = getLayoutInflater().inflate(R.layout.item_convert_task, taskList, false);
            row.findViewById(R.id.task_output).setVisibility(View.GONE);
            row.findViewById(R.id.task_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startService(MultiConvertService.createCancelIntent(MultiConvertActivity.this, task.processId));
                }
            });
            taskList.addView(row);
            rows.put(task.processId, row);
        }
        ConvertReportActivity.bindRow(row, task);
        row.findViewById(R.id.task_cancel).setVisibility(task.status == ConvertTask.TaskStatus.PENDING || task.status == ConvertTask.TaskStatus.RUNNING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStarting(List tasks) {
        for (Object task : tasks) showTask((ConvertTask) task);
    }

    @Override
    public void onTasksQueued(List tasks) {
        // Newly queued tasks are drawn like the initial list: new rows are appended and known ones
        // refreshed.
        onStarting(tasks);
    }

    @Override
    public void onTaskStarted(ConvertTask task) {
        showTask(task);
    }

    @Override
    public void onTaskRunning(ConvertTask task) {
        showTask(task);
    }

    @Override
    public void onCurrentChanged(ConvertTask last, ConvertTask current) {
        // Only the new current task is redrawn; last keeps whatever its own callbacks drew.
        showTask(current);
    }

    @Override
    public void onProgress(ConvertTask task, int progress) {
        // progress itself is unused; bindRow computes the bar from the task's progressMs and
        // durationMs.
        showTask(task);
    }

    @Override
    public void onTaskFinished(ConvertTask task) {
        showTask(task);
    }

    @Override
    public void onTaskRemoved(ConvertTask task) {
        showTask(task);
    }

    @Override
    public void onAllFinished(Exception err, List tasks) {
        // The error's message is toasted, but the report still opens when there are tasks.
        if (err != null) Toast.makeText(this, err.getMessage(), Toast.LENGTH_LONG).show();
        if (!tasks.isEmpty()) {
            // The banner id comes from the service's shared args, not from this screen's intent.
            startActivity(ConvertReportActivity.buildIntent(this, (ConvertTask[]) tasks.toArray(new ConvertTask[0]), (String) MultiConvertService.getSharedArg("ARG_BANNER_ID")));
            if (interstitialAd != null) interstitialAd.show(this);
        }
        // Finishes whether or not a report opened, so an empty batch just closes the screen.
        finish();
    }
}
