/*
 * Opens a URL in an external viewing activity and turns a file path or URI into a display title.
 * The title comes from a content provider query, with a fallback to a path from FileUriHelper.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import files.FileUriHelper;

public abstract class ExternalLinkUtils
{
    /**
     * On API 21 and up the viewer starts as a new document, otherwise in a new task. Any
     * exception, such as no activity handling the URI, is printed and dropped, so the caller sees
     * no failure.
     */
    public static void openLink(Context context, String url) { try { Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT); } else { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); } context.startActivity(intent); } catch (Exception e) { e.printStackTrace(); } }
    /**
     * Empty input gives "" and a null context returns the input unchanged. Otherwise it returns
     * the first column of the first row whose _data equals the input. It falls back to getFilePath
     * when the parsed URI is null, the query throws an Exception, or the title is empty. Errors
     * that are not Exceptions close the cursor and propagate.
     */
    public static String resolveTitle(Context context, String pathOrUri) { if (TextUtils.isEmpty(pathOrUri)) { return ""; } if (context == null) { return pathOrUri; } String[] projection = {"title"}; if (FileUriHelper.isSpecialUri(pathOrUri)) { int type = FileUriHelper.getUriType(pathOrUri); if (type == 1 || type == 2 || type == 3) { projection = new String[]{"title"}; } } String title = null; Uri contentUri = FileUriHelper.parseUri(context, pathOrUri); if (contentUri == null) { return FileUriHelper.getFilePath(pathOrUri); } Cursor cursor = null; try { cursor = context.getContentResolver().query(contentUri, projection, "_data=?", new String[]{pathOrUri}, null); if (cursor != null && cursor.moveToFirst()) { title = cursor.getString(0); } } catch (Exception e) { } catch (Throwable th) { if (cursor != null) { cursor.close(); } throw th; } if (cursor != null) { cursor.close(); } if (TextUtils.isEmpty(title)) { return FileUriHelper.getFilePath(pathOrUri); } return title; }
}
