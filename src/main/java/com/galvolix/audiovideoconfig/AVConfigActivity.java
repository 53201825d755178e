package com.galvolix.audiovideoconfig;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.galvolix.videoaudiochanger.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The output settings screen: edits the video and audio settings it is given and returns them as
 * JSON in the result's data string.
 */
public class AVConfigActivity extends AppCompatActivity {

    public static final String ARG_VIDEO_FRAME_SIZE = "ARG_VIDEO_FRAME_SIZE";
    public static final String ARG_VIDEO_ROTATION = "ARG_VIDEO_ROTATION";
    public static final String ARG_VIDEO_FRAME_RATE = "ARG_VIDEO_FRAME_RATE";
    public static final String ARG_VIDEO_QUALITY = "ARG_VIDEO_QUALITY";
    public static final String ARG_VIDEO_HAS_AUDIO = "ARG_VIDEO_HAS_AUDIO";
    public static final String ARG_AUDIO_BITRATE = "ARG_AUDIO_BITRATE";
    public static final String ARG_AUDIO_SAMPLE_RATE = "ARG_AUDIO_SAMPLE_RATE";

    private static final String ARG_SETTINGS = "ARG_SETTINGS";
    private static final String ARG_SHOW_AUDIO = "ARG_SHOW_AUDIO";
    private static final String ARG_SHOW_VIDEO = "ARG_SHOW_VIDEO";

    /** Each setting and the field that edits it; an empty field or one in a hidden section is not returned. */
    private static final String[] KEYS = {ARG_VIDEO_FRAME_SIZE, ARG_VIDEO_ROTATION, ARG_VIDEO_FRAME_RATE,
            ARG_VIDEO_QUALITY, ARG_AUDIO_BITRATE, ARG_AUDIO_SAMPLE_RATE};
    /**
     * FIELDS[i] is the field for KEYS[i], so both arrays must keep the same length and order.
     * ARG_VIDEO_HAS_AUDIO has no field, so it is never shown or returned.
     */
    private static final int[] FIELDS = {R.id.av_frame_size, R.id.av_rotation, R.id.av_frame_rate,
            R.id.av_quality, R.id.av_audio_bitrate, R.id.av_audio_sample_rate};

    /**
     * Opens the screen for an mp4 output: the audio section when showAudio, the video section when
     * showVideo. The media type, the output's audio and the format choice don't change what this
     * screen edits.
     */
    public static void startForResult(Activity activity, int mediaType, boolean showAudio, boolean hasAudio,
                                      boolean showVideo, Map settings, boolean showFormat, int requestCode) {
        Intent intent = new Intent(activity, AVConfigActivity.class);
        // A HashMap copy, because the extra must be Serializable. onCreate reads it back as a Map.
        intent.putExtra(ARG_SETTINGS, new HashMap(settings));
        intent.putExtra(ARG_SHOW_AUDIO, showAudio);
        intent.putExtra(ARG_SHOW_VIDEO, showVideo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_config);

        findViewById(R.id.av_audio).setVisibility(getIntent().getBooleanExtra(ARG_SHOW_AUDIO, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.av_video).setVisibility(getIntent().getBooleanExtra(ARG_SHOW_VIDEO, false) ? View.VISIBLE : View.GONE);
        // Expects the map that startForResult puts. Each value must be a String; a missing key
        // leaves its field empty.
        Map settings = (Map) getIntent().getSerializableExtra(ARG_SETTINGS);
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText((String) settings.get(KEYS[i]));
        }

        findViewById(R.id.av_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                try {
                    for (int i = 0; i < KEYS.length; i++) {
                        EditText field = findViewById(FIELDS[i]);
                        String value = field.getText().toString().trim();
                        // Only the field's direct parent is checked, so a field nested deeper
                        // inside a hidden section would still be returned.
                        if (((View) field.getParent()).getVisibility() == View.VISIBLE && !value.isEmpty()) {
                            json.put(KEYS[i], value);
                        }
                    }
                } catch (JSONException e) {
                    // Putting a String value under a String key is not expected to throw, so the
                    // checked exception is turned into an unchecked one.
                    throw new IllegalStateException(e);
                }
                // The JSON is carried as the data Uri's text, e.g. {"ARG_VIDEO_QUALITY":"23"}. The
                // receiver parses the result's data string.
                setResult(RESULT_OK, new Intent().setData(Uri.parse(json.toString())));
                finish();
            }
        });
    }
}
