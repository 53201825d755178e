package files;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import java.io.File;
import java.util.Locale;

/**
 * Paths, file and content uris of media files. A content uri resolves to its file through the
 * content resolver's _data column.
 */
public abstract class FileUriHelper
{
    private static final String[] DATA_PROJECTION = {MediaStore.MediaColumns.DATA};

    /** The extension with its dot (".mp4"), or "" when the name has none. */
    public static String getExtension(String path)
    {
        // A null path counts as having no extension.
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, so a dot in a folder name doesn't count.
        // "/v/clip.mp4" gives ".mp4", and "/a.b/clip" gives "".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    public static String getFileName(String path) { return path == null ? null : new File(path).getName(); }

    public static String getMimeType(File file)
    {
        String ext = getExtension(file.getName());
        // The dot is dropped and the text lowercased for MimeTypeMap. "CLIP.MP4" is looked up as
        // "mp4". Unknown extensions give null.
        return ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.ROOT));
    }

    /** The media kind of a path, as MediaStore.Files.FileColumns.MEDIA_TYPE counts it: 1 image, 2 audio, 3 video, 0 other. */
    public static int getMediaType(String path)
    {
        String mime = path == null ? null : getMimeType(new File(path));
        if (mime == null) return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        if (mime.startsWith("video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (mime.startsWith("audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        if (mime.startsWith("image/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /** The file path of a file or content uri; null when it has none. */
    public static String getPath(Context context, Uri uri)
    {
        if (uri == null) return null;
        // Only file and content uris have a path. Any other scheme gives null.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return null;
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, DATA_PROJECTION, null, null, null);
            // The _data column of the first row is used. With no rows, the result is null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        finally
        {
            // The cursor is closed on every return.
            closeQuietly(cursor);
        }
    }

    /** The media store row of a file, or null when the media store has none. */
    public static Uri getMediaUri(Context context, File file)
    {
        // The "external" Files table holds rows of every media kind.
        Uri collection = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try
        {
            // The row is matched by the file's absolute path in _data.
            cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            return cursor != null && cursor.moveToFirst() ? ContentUris.withAppendedId(collection, cursor.getLong(0)) : null;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        finally
        {
            closeQuietly(cursor);
        }
    }

    /** A uri another app can read: the media store row, else the file uri. */
    public static Uri toUri(File file, Context context)
    {
        Uri uri = getMediaUri(context, file);
        return uri != null ? uri : Uri.fromFile(file);
    }

    public static Intent createPickIntent()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static boolean deleteFile(String path) { return path != null && new File(path).delete(); }

    /**
     * Deletes the file and its media store row; true when the file is gone. A file that can't be
     * deleted directly is deleted through the folder tree that the user granted.
     */
    public static boolean deleteFile(Context context, File file)
    {
        // The direct delete is tried first. The granted tree is used only when it fails.
        if (!file.delete()) deleteInGrantedTree(context, file);
        // Success is judged by the file being gone, whichever way it went.
        if (file.exists()) return false;
        try
        {
            // Failing to remove the media store row is ignored. The file is already gone, so the
            // result stays true.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
        catch (RuntimeException ignored)
        {
        }
        return true;
    }

    /**
     * Deletes the file through the tree saved under delete_file_tree_uri, the root of the file's
     * volume: its path below that volume's root names it in the tree.
     */
    private static void deleteInGrantedTree(Context context, File file)
    {
        String tree = PreferenceManager.getDefaultSharedPreferences(context).getString("delete_file_tree_uri", null);
        String root = getVolumeRoot(context, file);
        // The saved tree is used only when it is the whole volume. For root "/storage/SD/" its
        // document id is "SD:".
        if (tree == null || root == null || !DocumentsContract.getTreeDocumentId(Uri.parse(tree)).equals(new File(root).getName() + ":")) return;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree));
        // Names are walked down from the tree root, e.g. "/storage/SD/Movies/a.mp4" gives "Movies"
        // then "a.mp4". A missing step leaves null, and nothing is deleted.
        for (String name : file.getAbsolutePath().substring(root.length()).split("/"))
        {
            if (document != null) document = document.findFile(name);
        }
        if (document != null) document.delete();
    }

    /** True when the app may delete the file itself: its folder is writable. */
    public static boolean canDeleteDirectly(File file)
    {
        // getAbsoluteFile gives a relative name a parent folder.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    /** True when the file lies on an external volume other than the primary one. */
    public static boolean isOnSecondaryVolume(Context context, File file) { return getVolumeRoot(context, file) != null; }

    /** The root folder, with its closing slash, of the secondary volume that holds the file, or null. */
    private static String getVolumeRoot(Context context, File file)
    {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary volume and is skipped. Entries are null for volumes that aren't
        // mounted.
        for (int i = 1; i < dirs.length; i++)
        {
            if (dirs[i] == null) continue;
            String dir = dirs[i].getAbsolutePath();
            // The root runs up to the slash before "Android/data/", e.g.
            // "/storage/SD/Android/data/pkg/files" gives "/storage/SD/".
            int app = dir.indexOf("/Android/data/");
            if (app > 0 && file.getAbsolutePath().startsWith(dir.substring(0, app + 1))) return dir.substring(0, app + 1);
        }
        return null;
    }

    public static void closeQuietly(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            }
            catch (RuntimeException ignored)
            {
            }
        }
    }

    /**
     * This only checks the prefix, and the check is case-sensitive.
     */
    public static boolean isSpecialUri(String s) { return s != null && (s.startsWith("content://") || s.startsWith("file://")); }

    /** The media kind of a uri, counted as getMediaType does. */
    public static int getUriType(String s)
    {
        Uri uri = Uri.parse(s);
        if ("file".equals(uri.getScheme())) return getMediaType(uri.getPath());
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (path.contains("/audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        if (path.contains("/images/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /** The media store collection that holds a path's media kind, or null for other files. */
    public static Uri parseUri(Context context, String s)
    {
        switch (TextUtils.isEmpty(s) ? 0 : getMediaType(getFilePath(s)))
        {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO: return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO: return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE: return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            default: return null;
        }
    }

    /** The path of a file uri, or the string itself. */
    public static String getFilePath(String s) { return s != null && s.startsWith("file://") ? Uri.parse(s).getPath() : s; }
}
