/*
 * Lets the user take a picked video and either replace its audio with another file, mix another
 * file over its existing audio, or strip its audio, then hands an ffmpeg-style argument list to
 * the batch conversion screen. Started without returned pick data, it opens the media picker and
 * closes itself; with that data, it probes the video, fills default output settings and loads a
 * thumbnail in the background. The checked mode, the chosen audio file, the volume dialog and the
 * outputSettings map are shared state that buildCommand reads later, dispatching to buildVideoArgs
 * for mute or to buildAudioArgs otherwise. Convert first checks that an audio file is chosen where
 * one is needed, asks for an output name, then builds the command, starts the conversion and
 * finishes.
 */
package com.galvolix.videoaudiochanger.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity;

import app.media.MediaInfo;
import app.media.MediaSummary;
import app.ui.AdUnitIds;
import app.ui.SafeClickListener;
import app.ui.ScreenScaler;
import files.FileUriHelper;
import ffmpeg.OutputPathList;
import ffmpeg.ProbeInfo;
import logging.Logger;
import output.OutputInfo;
import output.OutputNameDialog;

import com.galvolix.audiovideoconfig.AVConfigActivity;
import com.galvolix.audiovideoconfig.AVConfigHelper;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videoaudiochanger.R;
import com.galvolix.videoaudiochanger.dialog.AudioTrackVolumeDialog;
import com.galvolix.videoplayer.player.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

import loader.MediaLoader;

public class ConvertActivity extends BaseActivity {

    @BindView(R.id.select_audio)
    LinearLayout mSelectAudio;
    @BindView(R.id.txt_audio_file_name)
    TextView mTxtAudioFileName;
    @BindView(R.id.btn_select_audio)
    Button mBtnSelectAudio;
    @BindView(R.id.audio_volume_control)
    LinearLayout mAudioVolumeControl;
    @BindView(R.id.audio_volume_control_btn)
    Button mAudioVolumeControlBtn;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.repeat_audio_toggle)
    LinearLayout mRepeatAudioToggle;
    @BindView(R.id.repeat_audio_checkbox)
    CheckBox mRepeatAudioCheckBox;

    @BindView(R.id.video_thumb)
    ImageView mVideoThumb;
    @BindView(R.id.play)
    FrameLayout mPlay;
    @BindView(R.id.pb_thumb)
    ProgressBar mPbThumb;
    @BindView(R.id.play_icon)
    ImageView mPlayIcon;
    @BindView(R.id.btn_convert)
    TextView mBtnConvert;
    @BindView(R.id.change_out_settings)
    Button mChangeOutSettings;

    /**
     * Error dialog created by ShowErrorRunnable; it is kept here so onStop and onDestroy can
     * dismiss it.
     */
    AlertDialog dialog;
    /**
     * Raw map keyed by AVConfigActivity.ARG_* constants whose values are read back as Strings;
     * refreshControls fills defaults and results from the settings screen (request 103) are merged
     * into it.
     */
    private Map outputSettings = new HashMap();

    private MediaInfo mediaFile;
    private MediaSummary audioFile;
    /**
     * Id of the checked radio button (change_audio, mix_audio or mute); it stays 0 until the first
     * check.
     */
    private int selectedMode;
    private AudioTrackVolumeDialog volumeDialog;
    /**
     * False means the video stream is copied in mute mode; only buildVideoArgs reads it.
     * onMediaLoaded sets it from the codec check, and a non-empty settings result forces it to
     * true.
     */
    private boolean reencodeVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_converter);
        ButterKnife.bind(this);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 arrives when the group is cleared; returning keeps the last mode instead of
                // storing an invalid id.
                if (checkedId == -1) {
                    return;
                }

                selectedMode = checkedId;

                // Repeat is reset on every mode change and offered only for the two modes that add
                // an audio file; INVISIBLE keeps its layout space.
                mRepeatAudioCheckBox.setChecked(false);
                if (selectedMode == R.id.change_audio || selectedMode == R.id.mix_audio) {
                    mRepeatAudioToggle.setVisibility(View.VISIBLE);
                } else {
                    mRepeatAudioToggle.setVisibility(View.INVISIBLE);
                }

                if (selectedMode == R.id.mute) {
                    mBtnSelectAudio.setEnabled(false);
                    mSelectAudio.setVisibility(View.GONE);
                } else {
                    mBtnSelectAudio.setEnabled(true);
                    mSelectAudio.setVisibility(View.VISIBLE);
                    // Switching into replace or mix forgets any earlier audio choice, so the user
                    // must pick again.
                    audioFile = null;
                    mTxtAudioFileName.setText(null);
                }

                refreshControls();
            }
        });

        mRepeatAudioToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepeatAudioCheckBox.toggle();
            }
        });

        mPlay.setSoundEffectsEnabled(false);
        mPlay.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mediaFile != null) {
                    VideoPlayer.start(ConvertActivity.this, mediaFile.getFilePath(), mediaFile.getDisplayTitle(), false);
                }
            }
        });
        mBtnConvert.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onConvertClicked();
            }
        });

        mBtnSelectAudio.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                pickAudio();
            }
        });

        mAudioVolumeControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVolumeDialog();
            }
        });

        ScreenScaler.initialize(this);
        ScreenScaler.scaleView(findViewById(R.id.content));

        mChangeOutSettings.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The settings screen answers under request code 103; the first boolean flag needs
                // both ARG_VIDEO_HAS_AUDIO parsed as "true" (a missing value gives false) and a
                // mode other than mute.
                AVConfigActivity.startForResult(ConvertActivity.this, 1, Boolean.valueOf((String) outputSettings.get(AVConfigActivity.ARG_VIDEO_HAS_AUDIO)) && selectedMode != R.id.mute, selectedMode != R.id.mute, true, outputSettings, false, 103);
            }
        });

        resetMediaState();

        // With the return-data flag set, the intent data is the video URI; otherwise the picker is
        // opened with this class as its target and this instance closes.
        if (getIntent().getBooleanExtra(MediaPickActivity.ARG_RETURN_DATA, false)) {
            loadMedia(getIntent().getDataString());
        } else {
            pickMedia();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here also fires ErrorDismissListener, which finishes the activity if the
        // error asked for that.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the audio pick started by pickAudio.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // file selected
                final String audioPath = data.getDataString();
                if (audioPath == null) {
                    return;
                }

                MediaLoader.load(this, new MediaLoader.Callback() {
                    @Override
                    public void onFailed() {
                        showError(getString(R.string.read_audio_file_failed), false);
                    }

                    @Override
                    public void onLoaded(ProbeInfo... files) {
                        // Only the first probe result is used.
                        ProbeInfo f = files[0];
                        if (f == null || !f.hasAudio()) {
                            showError(getString(R.string.read_audio_file_failed), false);
                            return;
                        }

                        audioFile = MediaSummary.create(ConvertActivity.this, f);

                        // update UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Label is the display title followed by the extension taken from
                                // the picked URI.
                                mTxtAudioFileName.setText(audioFile.getDisplayTitle() + FileUriHelper.getExtension(audioPath));
                            }
                        });
                    }
                }, audioPath);
            }
        } else if (requestCode == 102) {
            finish();
        } else if (requestCode == 103) {

            if (resultCode == RESULT_OK && data != null && data.getDataString() != null) {
                String settingsJson = data.getDataString();
                // Parsed settings are merged over the current ones, so keys the result lacks keep
                // their defaults; any non-empty result switches mute mode to re-encoding.
                Map r = AVConfigHelper.parseSettings(settingsJson);

                if (r != null && !r.isEmpty()) {
                    outputSettings.putAll(r);
                    reencodeVideo = true;
                }

                Logger.log("SettingsJson::", settingsJson);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the preview and disables Convert; onMediaLoaded enables it again once a video has
     * been probed.
     */
    private void resetMediaState() {
        mVideoThumb.setImageDrawable(null);
        mPlayIcon.setVisibility(View.INVISIBLE);
        mPbThumb.setVisibility(View.INVISIBLE);

        mTxtAudioFileName.setText(null);

        audioFile = null;
        mBtnConvert.setEnabled(false);
    }

    /**
     * Reuses the levels from the previous dialog and defaults to 100 (percent) on first open; note
     * that show takes the video volume before the added-audio volume.
     */
    private void openVolumeDialog() {
        int audioVol = 100;
        int videoVol = 100;

        if (volumeDialog != null) {
            audioVol = volumeDialog.getAddedAudioVolume();
            videoVol = volumeDialog.getMainAudioVolume();
        }

        volumeDialog = AudioTrackVolumeDialog.show(this, videoVol, audioVol);
    }

    private void onConvertClicked() {
        // Only replace and mix need an added audio file; mute goes straight to the name prompt.
        if (selectedMode == R.id.change_audio || selectedMode == R.id.mix_audio) {
            if (audioFile == null) {
                // hint: user must select audio file first
                Toast.makeText(getApplicationContext(), getString(R.string.choose_audio), Toast.LENGTH_LONG).show();
                return;
            }
        }

        promptOutputName();
    }

    /**
     * Mute mode: -an drops every audio stream, then video is either stream-copied or filtered and
     * encoded with the quality options. Example: rotation "90" with the source size kept gives
     * -filter_complex [0:v]transpose=1[v] and -map [v].
     */
    private void buildVideoArgs(OutputPathList.Builder args) {
        if (args == null) {
            args = new OutputPathList.Builder();
        }

        args.addArg("-an"); // drop original audio

        if (!reencodeVideo) {
            args.addOption("-vcodec", "copy");
        } else {

            String rotation = rotationFilter((String) outputSettings.get(AVConfigActivity.ARG_VIDEO_ROTATION));
            if (!TextUtils.isEmpty(rotation)) {
                // The filter already turns the frames, so the rotation tag is set to 0 to keep
                // players from rotating them a second time.
                args.addOption("-metadata:s:v:0", "rotate=0");
            }

            String filters = buildVideoFilter();
            if (!TextUtils.isEmpty(filters)) {
                args.addOption("-filter_complex", filters);
                // [v] exists only when a filter graph was added; without one no -map is given.
                args.addOption("-map", "[v]");
            }

            addQualityArgs(args);
        }
    }

    /**
     * Input 0 is the video, and the added audio takes inputs 1..n. The copy count is 1 +
     * videoDuration / audioDuration in integer division, e.g. 65000 / 30000 gives 3 copies,
     * [1:a][2:a][3:a]concat=n=3 → [a1]; a zero audio duration leaves 1.
     */
    private void buildAudioArgs(boolean mix, OutputPathList.Builder args) {
        if (args == null) {
            args = new OutputPathList.Builder();
        }
        String filterCommand = "";

        long repeatTimes = 1;
        long audiofileLength = audioFile.getDuration();
        if (audiofileLength > 0) {
            repeatTimes += mediaFile.getDuration() / audiofileLength;
        }

        // Repeating happens only when it is checked and the audio is shorter than the video: video
        // 40000 with audio 30000 gives 2 copies, while video 25000 with audio 30000 gives 1 and
        // takes the single-input branch.
        if (repeatTimes >= 2 && mRepeatAudioCheckBox.isChecked()) {
            String s = "";
            for (int i = 0; i < repeatTimes; i++) {
                args.addOption("-i", audioFile.getFilePath());
                s += "[" + (i + 1) + ":a]";
            }

            filterCommand += s + "concat=n=" + repeatTimes + ":v=0:a=1[a1];";

        } else {
            args.addOption("-i", audioFile.getFilePath());
            // A one-input concat still produces the label [a1], so the mix step below works the
            // same for both branches.
            filterCommand += "[1:a]concat=n=1:v=0:a=1[a1];";
        }

        if (!mix) {
            // Replace mode mixes [a1] with generated silence; duration=first ends the mix with
            // [a1], and atrim cuts it to the video length.
            filterCommand += "anullsrc[an];[a1][an]amix=inputs=2:duration=first,atrim=duration=" + mediaFile.getDuration() + "[a]";
        } else {
            // mix two audio tracks to one

            float vol1 = 100f, vol2 = 100f;

            if (volumeDialog != null) {
                vol1 = volumeDialog.getMainAudioVolume();
                vol2 = volumeDialog.getAddedAudioVolume();
            }

            // Percent becomes a gain factor, e.g. 150 → 1.5.
            vol1 /= 100;
            vol2 /= 100;


            // A volume filter is inserted only for a track whose factor is not 1. Example: main
            // 1.0 and added 0.5 gives [a1]volume=0.5[a3];[0:a][a3]amix=… with the original audio
            // unchanged.
            if (vol1 != 1.0f || vol2 != 1.0f) {

                if (vol1 != 1.0f && vol2 != 1.0f) {

                    filterCommand += "[0:a]volume=" + vol1 + "[a2];[a1]volume=" + vol2
                            + "[a3];[a2][a3]amix=inputs=2:duration=first,atrim=duration="
                            + mediaFile.getDuration() + "[a]";

                } else if (vol1 == 1.0f) {
                    filterCommand += "[a1]volume=" + vol2
                            + "[a3];[0:a][a3]amix=inputs=2:duration=first,atrim=duration="
                            + mediaFile.getDuration() + "[a]";

                } else {
                    filterCommand += "[0:a]volume=" + vol1
                            + "[a2];[a2][a1]amix=inputs=2:duration=first,atrim=duration="
                            + mediaFile.getDuration() + "[a]";

                }

            } else {

                filterCommand += "[0:a][a1]amix=inputs=2:duration=first,atrim=duration="
                        + mediaFile.getDuration() + "[a]";

            }

        }

        // Same rotation reset as in buildVideoArgs; the video graph is appended after ';' so one
        // -filter_complex carries both graphs.
        String rotation = rotationFilter((String) outputSettings.get(AVConfigActivity.ARG_VIDEO_ROTATION));
        if (!TextUtils.isEmpty(rotation)) {
            args.addOption("-metadata:s:v:0", "rotate=0");
        }
        String filters = buildVideoFilter();
        if (!TextUtils.isEmpty(filters)) {
            filterCommand += ";" + filters;
        }

        args.addOption("-filter_complex", filterCommand);
        // Video comes from the filter output [v] when a graph exists, and straight from input 0
        // otherwise.
        args.addOption("-map", TextUtils.isEmpty(filters) ? "0:v" : "[v]");
        args.addOption("-map", "[a]");

        // -t takes seconds, so the duration is divided by 1000, e.g. 65000 → 65.0.
        args.addOption("-t", "" + mediaFile.getDuration() / 1000.0);

        // Unlike buildVideoArgs, this path adds the video quality options whatever reencodeVideo
        // is, followed by the audio codec options.
        addQualityArgs(args);
        addOutputFormat(args);
    }


    /**
     * Appends the audio encoder options that AVConfigHelper derives from outputSettings.
     */
    private void addOutputFormat(OutputPathList.Builder args) {

        if (args == null) {
            args = new OutputPathList.Builder();
        }

        args.addOptions(AVConfigHelper.buildAudioOptions(outputSettings));
    }

    /**
     * Frame size is parsed to a Point before it is passed on; the frame rate string goes straight
     * into -r.
     */
    private void addQualityArgs(OutputPathList.Builder args) {

        // Values come from outputSettings; the container is always mp4.
        String frameRate = (String) outputSettings.get(AVConfigActivity.ARG_VIDEO_FRAME_RATE);
        String quality = (String) outputSettings.get(AVConfigActivity.ARG_VIDEO_QUALITY);
        String frameSize = (String) outputSettings.get(AVConfigActivity.ARG_VIDEO_FRAME_SIZE);

        if (args == null) {
            args = new OutputPathList.Builder();
        }
        args.addOptions(AVConfigHelper.buildVideoOptions(this, "mp4",
                AVConfigHelper.parseResolution(frameSize), quality));
        args.addOption("-r", frameRate);
    }

    /**
     * Called from the loader thread, so the UI work is posted to the main looper. The spinner is
     * hidden only when a bitmap was set, while the play icon is always shown.
     */
    private void showThumbnail(final Bitmap b) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        mVideoThumb.setImageBitmap(b);
                        if (mVideoThumb.getDrawable() != null) {
                            mPbThumb.setVisibility(View.INVISIBLE);
                        }
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Order matters: -y and -threads (one per available CPU), then the video as input 0, because
     * the mode arguments add inputs 1..n and refer to [0:a] and [0:v]. The metadata and the output
     * path come last.
     */
    private OutputPathList buildCommand(OutputInfo data) {
        OutputPathList.Builder args = new OutputPathList.Builder();

        // output
        args.addArg("-y");
        args.addOption("-threads", Runtime.getRuntime().availableProcessors() + "");

        // input
        args.addOption("-i", mediaFile.getFilePath());


        if (selectedMode == R.id.mute) {
            buildVideoArgs(args);
        } else {
            buildAudioArgs(selectedMode == R.id.mix_audio, args);
        }

        args.addOption("-metadata", "title=" + data.title);
        args.addOption("-metadata", "artist=" + data.artist);
        args.addOption("-metadata", "album=" + data.album);
        args.addOption("-strict", "experimental");

        args.setOutput(data.path);

        return args.build();
    }

    private void loadThumbnail() {
        if (mPbThumb.getVisibility() != View.VISIBLE) {
            mPbThumb.setVisibility(View.VISIBLE);
        }

        // The thumbnail is decoded off the UI thread, using the current size of the thumbnail
        // view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = MediaLoader.getThumbnail(ConvertActivity.this, mediaFile.getFilePath(),
                        mediaFile.getDuration(), mVideoThumb.getWidth(), mVideoThumb.getHeight());
                showThumbnail(b);
            }
        }).start();
    }

    /**
     * Maps degrees to ffmpeg transpose: 1 turns 90° clockwise and 2 turns 90° counterclockwise, so
     * 180 uses two turns. Null, or any other value after trimming, gives "" (no rotation).
     */
    private String rotationFilter(String rotation) {
        if (rotation == null) {
            return "";
        }

        rotation = rotation.trim();

        switch (rotation) {
            case "90":
                return "transpose=1";

            case "180":
                return "transpose=2,transpose=2";

            case "270":
                return "transpose=2";

            default:
                return "";
        }
    }

    /**
     * Builds the labelled video graph: letterbox padding plus scaling when the chosen frame size
     * differs from the source, then rotation. It returns "" when neither applies, which callers
     * use to skip -filter_complex or to map 0:v.
     */
    private String buildVideoFilter() {
        String rotation = rotationFilter((String) outputSettings.get(AVConfigActivity.ARG_VIDEO_ROTATION));
        String scale = "";

        Point rs = AVConfigHelper.parseResolution((String) outputSettings.get(AVConfigActivity.ARG_VIDEO_FRAME_SIZE));
        Point ss = AVConfigHelper.parseResolution(mediaFile.getResolution());

        // rs is null when no frame size is set, and Point.equals compares x and y, so an unchanged
        // size adds no scaling.
        if (rs != null && !rs.equals(ss)) {
            int tWidth = rs.x;
            int tHeight = rs.y;
            double targetR = tWidth * 1.0 / tHeight;
            double targetR2 = tHeight * 1.0 / tWidth;

            if (ss != null) {
                // pad the source to the target aspect ratio before scaling

                double currRatio = ss.x * 1.0 / ss.y;
                int newHeight = ss.y;
                int newWidth = ss.x;

                // Pads to the target aspect ratio without cropping. Example: source 720x1280 with
                // target 1280x720 (targetR ≈1.778): 0.5625 < targetR, so newWidth =
                // (int)(1280*1.778) = 2275, made even as 2276, and the height stays 1280.
                if (currRatio > targetR) {
                    // keep the width, derive the height
                    newHeight = (int) (ss.x * targetR2);

                } else {
                    // keep the height, derive the width
                    newWidth = (int) (ss.y * targetR);
                }

                // The clamps keep the padded frame at least as large as the input, which pad
                // requires.
                if (newHeight < ss.y) {
                    newHeight = ss.y;
                }

                if (newWidth < ss.x) {
                    newWidth = ss.x;
                }

                // Odd sizes are rounded up to the next even number (2275 → 2276), since yuv420
                // encoders need even dimensions.
                if (newHeight % 2 != 0) {
                    newHeight = 2 * (newHeight / 2) + 2;
                }

                if (newWidth % 2 != 0) {
                    newWidth = 2 * (newWidth / 2) + 2;
                }

                scale = "pad=" + newWidth + ':' + newHeight + ':' + "(ow-iw)/2:(oh-ih)/2,scale=" + tWidth + ":" + tHeight
                        + ",setdar=dar=" + targetR;

            } else {
                // With an unknown source size, the same padding is computed by ffmpeg at run time
                // from the input aspect a.
                scale = "pad='if(gt(a," + targetR + ")," + "iw,ih*" + targetR + ")':'if(gt(a," + targetR + "),iw*" + targetR2 + ",ih)':(ow-iw)/2:(oh-ih)/2"
                        + ",scale=" + tWidth + ":" + tHeight
                        + ",setdar=dar=" + targetR;
            }

            // Square pixels go with setdar so the target aspect ratio is kept.
            scale += ",setsar=sar=1/1";
        }

        String out = scale;
        // A comma joins scaling and rotation only when both are present.
        if (!TextUtils.isEmpty(out) && !TextUtils.isEmpty(rotation)) {
            out += ",";
        }
        out += rotation;

        if (!TextUtils.isEmpty(out)) {
            out = "[0:v]" + out + "[v]";
        }
        return out;
    }

    /**
     * Any failure, or a file without a video stream, shows an error that closes this screen.
     */
    private void loadMedia(String path) {
        MediaLoader.load(this, new MediaLoader.Callback() {
            @Override
            public void onFailed() {
                showError(getString(R.string.read_file_failed), true);
            }

            @Override
            public void onLoaded(ProbeInfo... files) {
                ProbeInfo f = files[0];
                if (f == null || !f.hasVideo()) {
                    showError(getString(R.string.read_file_failed), true);
                    return;
                }

                mediaFile = MediaInfo.create(ConvertActivity.this, f);
                onMediaLoaded();
            }
        }, path);
    }

    /**
     * Checks mediaFile.getName() for "h264" or "mpeg4" in any case; only then is copying kept as
     * the mute-mode default.
     */
    private boolean isCopyCompatible() {
        // target format is mp4
        String vc = mediaFile.getName();
        return vc.toLowerCase().contains("h264") || vc.toLowerCase().contains("mpeg4");
    }

    private void refreshControls() {
        // Does nothing before a video is loaded, so mode events that come earlier are harmless.
        if (mediaFile == null) {
            return;
        }

        if (volumeDialog != null) {
            // Every mode change returns the volume sliders to their defaults.
            volumeDialog.resetVolumes();
        }

        if (selectedMode == R.id.mix_audio) {
            mAudioVolumeControl.setVisibility(View.VISIBLE);
        } else {
            mAudioVolumeControl.setVisibility(View.GONE);
        }

        mChangeOutSettings.setText(getString(R.string.change));

        // Defaults are filled only while outputSettings is empty, so settings from the settings screen
        // survive mode changes.
        if (outputSettings == null || outputSettings.isEmpty()) {
            AVConfigHelper.fillDefaults("mp4", mediaFile.getMimeType(),
                    mediaFile.getResolution(),
                    mediaFile.getTitle(),
                    mediaFile.getFileSize(), mediaFile.getDuration(), true, true, outputSettings);
        }

    }

    private void onMediaLoaded() {
        // reencodeVideo must be set before the mode is checked. check() fires the mode listener,
        // which stores selectedMode and refreshes the controls; mix is offered only when the video
        // has its own audio.
        reencodeVideo = !isCopyCompatible();

        mBtnConvert.setEnabled(true);
        mPlayIcon.setVisibility(View.VISIBLE);

        findViewById(R.id.mix_audio).setVisibility(mediaFile.hasAudio() ? View.VISIBLE : View.GONE);
        mRadioGroup.check(R.id.change_audio);

        refreshControls();
        loadThumbnail();
    }

    private void pickAudio() {
        // The result arrives in onActivityResult under request code 100.
        Intent i = MediaPickActivity.createIntentWithoutBanner(this, 1, 0, null, null, false);
        startActivityForResult(i, 100);
    }

    private void pickMedia() {
        Intent i = MediaPickActivity.createIntent(this, 0, 0,
                ConvertActivity.class, null, AdUnitIds.interstitialAdUnitId());
        startActivity(i);
    }

    /**
     * Runs on the UI thread; with finish true, the activity closes once the dialog is dismissed or
     * OK is pressed.
     */
    private void showError(String message, boolean finish) {
        runOnUiThread(new ShowErrorRunnable(this, message, finish));
    }

    private void promptOutputName() {
        String append = "-" + System.currentTimeMillis();

        String title = mediaFile.getDisplayTitle();
        // A trailing "-" plus 13 digits (the form of the suffix added below) is stripped first, so
        // "trip-1234567890123" becomes "trip" instead of collecting suffixes.
        int pos = title.matches(".*-\\d{13}") ? title.lastIndexOf('-') : -1;
        if (pos >= 0) {
            title = title.substring(0, pos);
        }

        // The title is cut to 15 characters, "VID" replaces an empty one, then the new suffix is
        // appended.
        if (title.length() > 15) {
            title = title.substring(0, 15);
        }

        if (title.isEmpty()) {
            title = "VID";
        }

        title += append;

        OutputNameDialog.OnConfirmListener prompt = new OutputNameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(OutputInfo data) {
                // trigger convert
                startConversion(data, "VideoAudioChanger");
            }
        };

        OutputNameDialog.show(getFragmentManager(), "VideoAudioChanger", "", title, "mp4", 0, prompt);
    }

    private void startConversion(OutputInfo data, String builderTag) {
        // prepare commands
        OutputPathList commands = buildCommand(data);

        MultiConvertActivity.TaskList b = MultiConvertActivity.TaskList.create();
        // One task carries the command, the output path and the duration cast to int, then this
        // screen finishes.
        b.addTask(commands, data.path, (int) mediaFile.getDuration(), builderTag);

        Intent i = MultiConvertActivity.createIntent(this,
                MainActivity.class,
                R.drawable.audio_changer_notification,
                AdUnitIds.interstitialAdUnitId(),
                AdUnitIds.appOpenAdUnitId(),
                b);
        startActivity(i);
        finish();
    }

}
