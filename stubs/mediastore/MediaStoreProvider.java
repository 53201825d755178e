package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media database (authority "media", which a start or a test
 * registers). It serves one row for each real file below the folder that the system property
 * "mediastore.dir" names: the rows are put in an in-memory SQLite table on each query, so the
 * projection, selection and order asked are answered as SQL. Title, artist and album come from
 * the file's tags (ffprobe), else the file name and "<unknown>"; album_id is one number per album,
 * and content://media/external/audio/albumart/<album_id> opens the album's embedded picture
 * (ffmpeg). Deleting a row deletes its file; a delete request (MediaStore.createDeleteRequest)
 * opens DeleteRequestActivity's confirmation. Inserting is not supported and answers null.
 */
public class MediaStoreProvider extends ContentProvider
{
    private static final String COLUMNS = "_id INTEGER, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, "
            + "_size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER";

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try
        {
            fill(db, uri);
            Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext())
            {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++)
                {
                    int type = rows.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : type == Cursor.FIELD_TYPE_NULL ? null : rows.getString(i);
                }
                result.addRow(row);
            }
            rows.close();
            if (getContext() != null) result.setNotificationUri(getContext().getContentResolver(), uri);
            return result;
        }
        finally
        {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count = 0;
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        while (cursor.moveToNext()) if (new File(cursor.getString(0)).delete()) count++;
        cursor.close();
        if (count > 0 && getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    /**
     * Updates change nothing and answer 0, unlike the device's media store, which updates rows.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

    /**
     * No MIME type is given for any uri, unlike the device's media store.
     */
    @Override public String getType(Uri uri) { return null; }

    /**
     * MediaStore.createDeleteRequest's call: answers under "result" a PendingIntent that opens the
     * confirmation (DeleteRequestActivity) for the uris of the extras' clip data.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras)
    {
        if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
        Intent confirm = new Intent(getContext(), DeleteRequestActivity.class);
        confirm.setClipData((ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    /** Rows for the files of the uri's collection (video, audio, images or all files), or its one item. */
    private static void fill(SQLiteDatabase db, Uri uri)
    {
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        int wanted = kind.equals("video") ? 3 : kind.equals("audio") ? 2 : kind.equals("images") ? 1 : 0;
        String item = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        String dir = System.getProperty("mediastore.dir");
        List<File> files = new ArrayList<>();
        if (dir != null) collect(new File(dir), files);
        for (File file : files)
        {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            int type = mime == null ? 0 : mime.startsWith("video/") ? 3 : mime.startsWith("audio/") ? 2 : mime.startsWith("image/") ? 1 : 0;
            // Ids are the path's hash, kept non-negative, not row numbers assigned by the device's
            // store; two paths may share one.
            long id = file.getAbsolutePath().hashCode() & 0x7fffffffL;
            if (wanted != 0 && type != wanted || item != null && item.matches("\\d+") && Long.parseLong(item) != id) continue;
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", dot < 0 ? name : name.substring(0, dot));
            values.put("mime_type", mime);
            values.put("media_type", type);
            values.put("_size", file.length());
            // date_added is the file's modification time here, where the device's store records
            // when the file was added.
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            if (type == 2 || type == 3)
            {
                values.put("artist", MediaStore.UNKNOWN_STRING);
                values.put("album", MediaStore.UNKNOWN_STRING);
                values.putAll(probe(file));
                values.put("album_id", values.getAsString("album").hashCode() & 0x7fffffffL);
            }
            db.insert("files", null, values);
        }
    }

    private static void collect(File dir, List<File> files)
    {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children)
        {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    /** The title, artist and album tags and the length (duration, ms) that ffprobe reads from the file, those it can. */
    private static ContentValues probe(File file)
    {
        ContentValues values = new ContentValues();
        try
        {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:format_tags", "-of", "default=nw=1", file.getAbsolutePath()).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()));
            String duration = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                String key = line.substring(0, Math.max(line.indexOf('='), 0)).toLowerCase(Locale.ROOT), value = line.substring(line.indexOf('=') + 1);
                if (key.equals("duration")) duration = value;
                else if (key.matches("tag:(title|artist|album)")) values.put(key.substring(4), value);
            }
            probe.waitFor();
            values.put("duration", (long) (Double.parseDouble(duration) * 1000));
        }
        catch (Exception e)
        {
            // the tags read so far stay, without a duration
        }
        return values;
    }

    /** Opens the embedded picture of a file of the album that content://media/external/audio/albumart/<album_id> names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        Cursor cursor = query(Uri.parse("content://media/external/audio/media"), new String[]{"_data"}, "album_id=?", new String[]{uri.getLastPathSegment()}, null);
        try
        {
            while (cursor.moveToNext())
            {
                File art = File.createTempFile("albumart", ".jpg");
                art.deleteOnExit();
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", cursor.getString(0), "-an", "-c:v", "copy", "-frames:v", "1", "-f", "image2", art.getPath()).start();
                if (ffmpeg.waitFor() == 0 && art.length() > 0) return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        catch (Exception e)
        {
            // no picture then
        }
        finally
        {
            cursor.close();
        }
        throw new FileNotFoundException("No album art for " + uri);
    }
}
