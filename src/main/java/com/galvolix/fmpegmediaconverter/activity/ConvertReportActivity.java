/*
 * Shows the outcome of a finished batch as a static list, and supplies the row binding that
 * MultiConvertActivity also uses. buildIntent packs the tasks and an optional banner id. onCreate
 * inflates one item_convert_task row per task into the queue screen's layout with the queue
 * controls hidden, and onDestroy releases the banner. In bindRow the status text is the
 * task_status array indexed by the status's ordinal, so that array must keep the enum's order.
 * Progress is 100 × progressMs / durationMs in long arithmetic: 30000 of 120000 ms gives 25, and a
 * duration that isn't positive gives 0.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvolix.fmpegmediaconverter.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;
import tasks.ConvertTask;

/**
 * Lists each task of a finished batch: title, status and output path; a banner when a banner
 * id was given.
 */
public class ConvertReportActivity extends BaseActivity {

    public static final String ARG_TASKS = "ARG_TASKS";
    public static final String ARG_BANNER_ID = "ARG_BANNER_ID";

    /**
     * Null when no banner id was given, which onDestroy checks.
     */
    private AdView adView;

    public static Intent buildIntent(Context context, ConvertTask[] tasks, String bannerId) {
        return new Intent(context, ConvertReportActivity.class)
                .putExtra(ARG_TASKS, tasks)
                .putExtra(ARG_BANNER_ID, bannerId);
    }

    /** Shows a task's title, status, progress and output in a row of item_convert_task. */
    static void bindRow(View row, ConvertTask task) {
        ((TextView) row.findViewById(R.id.task_title)).setText(task.title);
        ((TextView) row.findViewById(R.id.task_status)).setText(row.getResources().getStringArray(R.array.task_status)[task.status.ordinal()]);
        ((ProgressBar) row.findViewById(R.id.task_progress)).setProgress(task.durationMs > 0 ? (int) (100L * task.progressMs / task.durationMs) : 0);
        ((TextView) row.findViewById(R.id.task_output)).setText(task.outputPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_convert);
        // The layout is shared with the live queue, so the cancel-all button is hidden here.
        findViewById(R.id.cancel_all).setVisibility(View.GONE);
        ViewGroup list = findViewById(R.id.task_list);
        Parcelable[] tasks = getIntent().getParcelableArrayExtra(ARG_TASKS);
        // A missing task array gives an empty list rather than a crash.
        for (Parcelable p : tasks == null ? new Parcelable[0] : tasks) {
            View row = getLayoutInflater().inflate(R.layout.item_convert_task, list, false);
            bindRow(row, (ConvertTask) p);
            // Finished rows show no progress bar or cancel button; the output path stays visible.
            row.findViewById(R.id.task_progress).setVisibility(View.GONE);
            row.findViewById(R.id.task_cancel).setVisibility(View.GONE);
            list.addView(row);
        }
        String bannerId = getIntent().getStringExtra(ARG_BANNER_ID);
        // An empty or missing id skips the banner entirely.
        if (!TextUtils.isEmpty(bannerId)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(bannerId);
            ((ViewGroup) findViewById(R.id.banner_container)).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
