package utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import files.FileUriHelper;

public abstract class FileUtils {

    /** A duration in ms written with a SimpleDateFormat pattern, e.g. "HH:mm:ss.SSS". */
    public static String formatTime(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC makes the date read as a duration: 3723004 ms gives "01:02:03.004". HH wraps after
        // 24 hours; Locale.US keeps the digits ASCII.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Has the media scanner add the file to the media store. */
    public static void scanFile(Context context, String path) {
        // No MIME types and no callback; the scan finishes later.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The media store's top folder for a file of this name: Movies, Music, Pictures or Download. */
    public static String getRelativeDir(String name) {
        // Goes by the name alone; any other or unknown type lands in Download.
        switch (FileUriHelper.getMediaType(name)) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return Environment.DIRECTORY_MOVIES;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return Environment.DIRECTORY_MUSIC;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return Environment.DIRECTORY_PICTURES;
            default:
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }
}
