/*
 * Plays a local video file, either in another app the user picks or in this screen, which is built
 * in code from a VideoView and a MediaController. start chooses the route and passes the path and
 * title as extras. onCreate reads them back, sets the screen title, builds the view and starts
 * playback, and onPause pauses it.
 */
package com.galvolix.videoplayer.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import base.BaseActivity;
import files.FileUriHelper;

/**
 * The video preview screen: plays the video file, with its title (or the file name) in the
 * action bar.
 */
public class VideoPlayer extends BaseActivity {

    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_TITLE = "title";

    private VideoView videoView;

    /**
     * Opens the screen for the file; with showChooser the user may pick another app that plays
     * video, and this screen is used when none is there.
     */
    public static void start(Activity activity, String path, String title, boolean showChooser) {
        if (showChooser) {
            Intent view = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileUriHelper.toUri(new File(path), activity), "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is used only when at least one installed app can handle the view intent;
            // otherwise control falls through and this screen opens instead.
            if (view.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(Intent.createChooser(view, title));
                return;
            }
        }
        // These extras use the same keys that onCreate reads; the path goes as a plain string, not
        // as the uri built above.
        activity.startActivity(new Intent(activity, VideoPlayer.class)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty title falls back to the file name: "/sdcard/clip.mp4" gives "clip.mp4".
        setTitle(TextUtils.isEmpty(title) ? FileUriHelper.getFileName(path) : title);

        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is always set here, because onCreate assigns it before any onPause can run.
        videoView.pause();
    }
}
