package com.galvolix.audiovideoconfig;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Output settings kept as text under ARG_* keys, and the ffmpeg options they make.
 */
public abstract class AVConfigHelper {

    /** "WxH" (e.g. "1920x1080") as a point, or null when it isn't one. */
    public static Point parseResolution(String size) {
        if (size == null) {
            return null;
        }
        // Lowercased, so "1920X1080" parses too. "1920x" splits to one part and gives null, and
        // "x1080" fails on the empty width and gives null.
        String[] wh = size.trim().toLowerCase().split("x");
        try {
            return wh.length == 2 ? new Point(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Puts the settings a source starts with: its own size, no rotation, x264's default quality. */
    public static void fillDefaults(String ext, String mimeType, String resolution, String title, long size,
                                    long duration, boolean hasVideo, boolean hasAudio, Map settings) {
        // Every value is text, because the settings screen casts each value to String.
        if (hasVideo) {
            settings.put(AVConfigActivity.ARG_VIDEO_FRAME_SIZE, resolution);
            settings.put(AVConfigActivity.ARG_VIDEO_ROTATION, "0");
            settings.put(AVConfigActivity.ARG_VIDEO_QUALITY, "23");
        }
        // Stored as "true" or "false", whether or not there is video.
        settings.put(AVConfigActivity.ARG_VIDEO_HAS_AUDIO, String.valueOf(hasAudio));
        if (hasAudio) {
            settings.put(AVConfigActivity.ARG_AUDIO_BITRATE, "128k");
            settings.put(AVConfigActivity.ARG_AUDIO_SAMPLE_RATE, "44100");
        }
    }

    /** The settings screen's JSON result as a map, or null when it isn't JSON. */
    public static Map parseSettings(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Map settings = new HashMap();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns numbers into text, so a JSON 23 comes back as "23".
                settings.put(key, o.getString(key));
            }
            return settings;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * H.264 video at the quality (x264 crf: lower is better) in yuv420p, which players of mp4 take.
     * zerolatency: an encoder that holds frames back makes ffmpeg cut the end of audio that a
     * filter graph mixes from the video's own input.
     */
    public static Map buildVideoOptions(Context context, String ext, Point size, String quality) {
        // A LinkedHashMap keeps the options in the order they are put.
        Map options = new LinkedHashMap();
        options.put("-vcodec", "libx264");
        options.put("-tune", "zerolatency");
        options.put("-pix_fmt", "yuv420p");
        // With no quality, -crf is left out and the encoder uses its own default.
        if (!TextUtils.isEmpty(quality)) {
            options.put("-crf", quality);
        }
        return options;
    }

    /** AAC audio at the chosen bitrate and sample rate. */
    public static Map buildAudioOptions(Map settings) {
        Map options = new LinkedHashMap();
        options.put("-acodec", "aac");
        // A missing or empty bitrate or sample rate is left to the encoder.
        String bitrate = (String) settings.get(AVConfigActivity.ARG_AUDIO_BITRATE);
        if (!TextUtils.isEmpty(bitrate)) {
            options.put("-b:a", bitrate);
        }
        String sampleRate = (String) settings.get(AVConfigActivity.ARG_AUDIO_SAMPLE_RATE);
        if (!TextUtils.isEmpty(sampleRate)) {
            options.put("-ar", sampleRate);
        }
        return options;
    }
}
