package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import common.AppSettings;
import ffmpeg.ProbeInfo;
import files.FileUriHelper;

/**
 * Probes media files with ffprobe (beside the ffmpeg that AppSettings names) and takes video frames
 * with ffmpeg.
 */
public abstract class MediaLoader {

    public interface Callback {
        void onLoaded(ProbeInfo... files);

        void onFailed();
    }

    /**
     * Probes in the background and answers on the main thread: onLoaded with one entry a path
     * (null for a file that can't be read), or onFailed when none can be read.
     */
    public static void load(final Context context, final Callback callback, final String... paths) {
        // The callback always runs on the main thread, whichever thread calls load.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There is one slot per path, in the same order as the paths.
                final ProbeInfo[] files = new ProbeInfo[paths.length];
                boolean any = false;
                for (int i = 0; i < paths.length; i++) {
                    files[i] = probe(context, paths[i]);
                    any |= files[i] != null;
                }
                // This final copy lets the posted Runnable read the result.
                final boolean loaded = any;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            callback.onLoaded(files);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    static ProbeInfo probe(Context context, String source) {
        // A content or file uri is turned into its file path first. A uri without a path gives
        // null.
        String path = FileUriHelper.isSpecialUri(source) ? FileUriHelper.getPath(context, Uri.parse(source)) : source;
        if (path == null) {
            return null;
        }
        // ffprobe is looked for in ffmpeg's folder. With the bare "ffmpeg" there is no parent, so
        // this is plain "ffprobe", found on the PATH.
        String ffprobe = new File(new File(AppSettings.ffmpegPath).getParentFile(), "ffprobe").getPath();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A nonzero exit gives null. "-v error" keeps ffprobe's log to errors.
            if (run(out, ffprobe, "-v", "error", "-print_format", "json", "-show_format", "-show_streams", path) != 0) {
                return null;
            }
            return ProbeInfo.fromJson(path, source, new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The frame at the middle of the video, scaled to fit width x height when both are set. */
    public static Bitmap getThumbnail(Context context, String path, long durationMs, int width, int height) {
        // The file name carries the thread id, so thumbnails taken on different threads never
        // share a file.
        File out = new File(context.getCacheDir(), "thumb-" + Thread.currentThread().getId() + ".png");
        // "null" is ffmpeg's pass-through filter. The scale keeps the aspect ratio within width x
        // height.
        String scale = width > 0 && height > 0 ? "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease" : "null";
        try {
            // The seek is in seconds at the middle, e.g. 60000 ms gives 30.0. -y overwrites an old
            // file of the same name.
            if (run(null, AppSettings.ffmpegPath, "-y", "-v", "error", "-ss", String.valueOf(durationMs / 2000.0), "-i", path,
                    "-frames:v", "1", "-vf", scale, out.getPath()) != 0) {
                return null;
            }
            return BitmapFactory.decodeFile(out.getPath());
        } catch (IOException e) {
            return null;
        } finally {
            // The file is removed on every path. The bitmap is already decoded by then.
            out.delete();
        }
    }

    /** Runs a command; its output goes to out (or nowhere), and the exit code is answered. */
    static int run(ByteArrayOutputStream out, String... command) throws IOException {
        // stderr is discarded, so only stdout (ffprobe's JSON) is read and stderr can't fill up.
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (out != null) {
                    out.write(buf, 0, n);
                }
            }
            // The exit code is read only after the output reaches its end.
            return p.waitFor();
        } catch (InterruptedException e) {
            // On interrupt the process is destroyed, and callers get an IOException.
            p.destroy();
            throw new IOException(e);
        }
    }
}
