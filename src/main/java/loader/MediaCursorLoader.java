package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Loads the media store's rows of one media kind, filtered by title and ordered by the index of
 * the picker's choice dialog (display_mode_options). The columns are read by index: 0 title,
 * 4 file path, 6 date modified, 7 size, 9 _id.
 */
public final class MediaCursorLoader {

    /** The media store table that the rows (and their thumbnails, by _id) come from. */
    public static final class Store {
        public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");
    }

    /**
     * The order of these columns is relied on by index. Inserting or moving one shifts every
     * reader.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns._ID};

    /** One order for each entry of display_mode_options. */
    private static final String[] ORDERS = {
            MediaStore.MediaColumns.DATE_MODIFIED + " DESC",
            MediaStore.MediaColumns.DATE_MODIFIED + " ASC",
            MediaStore.MediaColumns.TITLE + " COLLATE NOCASE ASC",
            MediaStore.MediaColumns.SIZE + " DESC"};

    private MediaCursorLoader() {
    }

    /**
     * @param mediaType MediaStore.Files.FileColumns.MEDIA_TYPE of the rows (audio or video)
     * @param sortIndex index of the chosen order in display_mode_options
     */
    public static Loader<Cursor> create(Context context, String filter, int mediaType, int sortIndex) {
        // The media type and the filter are bound as arguments, not pasted into the SQL.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(mediaType)};
        if (!TextUtils.isEmpty(filter)) {
            selection += " AND " + MediaStore.MediaColumns.TITLE + " LIKE ?";
            // The filter matches anywhere in the title. A % or _ typed by the user acts as a
            // wildcard.
            args = new String[]{args[0], "%" + filter + "%"};
        }
        // An index out of range falls back to the first order, newest first.
        String order = ORDERS[sortIndex >= 0 && sortIndex < ORDERS.length ? sortIndex : 0];
        return new CursorLoader(context, Store.CONTENT_URI, PROJECTION, selection, args, order);
    }
}
