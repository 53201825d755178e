package ffmpeg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import files.FileUriHelper;

/**
 * What ffprobe tells of one media file; MediaInfo and MediaSummary are made from it.
 */
public class ProbeInfo {
    /** The file probed, and the path or uri it was asked for. */
    public String path;
    public String source;
    /** Milliseconds. */
    public long duration;
    public String bitrate;
    public String title;
    public String encoder;
    public String mimeType;
    public String language;
    /** The video stream's codec name ("h264") and long name, size "WxH" and rotation in degrees. */
    public String name;
    public String codec;
    public String resolution;
    public String rotation;

    boolean audio;
    boolean video;

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasVideo() {
        return video;
    }

    /** Reads ffprobe's -show_format -show_streams JSON; the first video stream that isn't cover art is the video. */
    public static ProbeInfo fromJson(String path, String source, JSONObject json) throws JSONException {
        ProbeInfo info = new ProbeInfo();
        info.path = path;
        info.source = source;
        // The mime type comes from the file's extension, not from ffprobe.
        info.mimeType = FileUriHelper.getMimeType(new File(path));
        JSONObject format = json.getJSONObject("format");
        // ffprobe gives seconds, e.g. "12.345", which becomes 12345 ms. A missing duration gives
        // 0.
        info.duration = (long) (format.optDouble("duration", 0) * 1000);
        // ffprobe's text is kept as it is. The value is null when absent.
        info.bitrate = format.optString("bit_rate", null);
        JSONObject tags = format.optJSONObject("tags");
        if (tags != null) {
            info.title = tags.optString("title", null);
            info.encoder = tags.optString("encoder", null);
        }
        JSONArray streams = json.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.getJSONObject(i);
            JSONObject st = s.optJSONObject("tags");
            // The language is taken from the first stream that has a language tag.
            if (info.language == null && st != null) {
                info.language = st.optString("language", null);
            }
            JSONObject disposition = s.optJSONObject("disposition");
            // Any audio stream marks the file as having audio.
            if ("audio".equals(s.optString("codec_type"))) {
                info.audio = true;
            } else if ("video".equals(s.optString("codec_type")) && !info.video
                    && (disposition == null || disposition.optInt("attached_pic") == 0)) {
                info.video = true;
                info.name = s.optString("codec_name");
                info.codec = s.optString("codec_long_name");
                // A missing width or height shows as 0, e.g. "0x0".
                info.resolution = s.optInt("width") + "x" + s.optInt("height");
                // The rotation is "0" unless a side-data entry has one.
                info.rotation = "0";
                JSONArray sideData = s.optJSONArray("side_data_list");
                for (int j = 0; sideData != null && j < sideData.length(); j++) {
                    // The last side-data entry with a rotation wins. E.g. -90 is stored as "90".
                    if (sideData.getJSONObject(j).has("rotation")) {
                        // the display matrix turns counter-clockwise; the rotation is told clockwise
                        info.rotation = String.valueOf(-sideData.getJSONObject(j).getInt("rotation"));
                    }
                }
            }
        }
        return info;
    }
}
