/*
 * Runs a transparent activity that deletes the file paths passed in its "paths" extra and reports
 * back through the activity result. onCreate asks for confirmation. startDelete then either sends
 * media URIs to a system delete request, or checks whether files on a secondary volume need a
 * granted document tree; if they do, the user goes through the permission dialog and the tree
 * chooser first. Every successful route ends in DeleteTask, which deletes the paths off the main
 * thread, counts outcomes, sets the result and finishes. The paths, the dialogs and the running
 * task are held in fields shared by the activity and its inner task.
 */
package com.ipaulpro.afilechooser.utils;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.UriPermission;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.AppSettings;
import files.FileUriHelper;

public class DeleteFileActivity extends androidx.appcompat.app.AppCompatActivity
{

    /**
     * Request codes tell the answers apart in onActivityResult: 2 is the system media delete
     * prompt, 1 is the document tree chooser.
     */
    private static final int REQUEST_CODE_DELETE = 2;
    private static final int REQUEST_CODE_DOCUMENT_TREE = 1;
    /**
     * Holds the most recent permission dialog, so that a granted tree or onDestroy can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private int resultCode;
    /**
     * Paths from the intent's "paths" extra; startDelete and DeleteTask read them, and they are
     * returned under "EXTRA_PATHS".
     */
    private String paths[];
    private DeleteTask deleteTask;

    public DeleteFileActivity()
    {
    }

    /**
     * Stores the code in resultCode and passes it to setResult, so the last call before finish
     * decides what the caller receives.
     */
    private void recordResult(int result, Intent intent)
    {
        resultCode = result;
        setResult(result, intent);
    }

    // Checks that a test file can be created in the granted document tree.
    private static boolean canWriteToTree(Context context, String treeUriStr)
    {
        if (TextUtils.isEmpty(treeUriStr))
        {
            return false;
        }
        Uri treeUri = null;
        try
        {
            treeUri = Uri.parse(treeUriStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        if (treeUri == null)
        {
            return false;
        }
        androidx.documentfile.provider.DocumentFile root = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, treeUri);
        // Probe names run TMPFILE0, TMPFILE1 and so on, and the first name not already in the tree
        // is used; with TMPFILE0 and TMPFILE1 present, TMPFILE2 is created.
        int i = 0;
        try
        {
            while (true)
            {
                if (root.findFile((new StringBuilder()).append("TMPFILE").append(i).toString()) == null)
                {
                    
                    androidx.documentfile.provider.DocumentFile doc = root.createFile("text/plain", (new StringBuilder()).append("TMPFILE").append(i).toString());
                    if (doc == null)
                    {
                        return false;
                    }
                    // The probe file is removed, and the stream closed, even when the write fails.
                    try (OutputStream out = context.getContentResolver().openOutputStream(doc.getUri()))
                    {
                        if (out != null)
                        {
                            // A null stream skips the write, but the tree still counts as writable
                            // because the file was created.
                            out.write("...".getBytes());
                        }
                    }
                    finally
                    {
                        doc.delete();
                    }
                    return true;
                }
                i++;
            }
        }
        catch (IOException e)
        {
            // An IOException from opening or writing makes the probe fail.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true for an empty path or a file that no longer exists, so only a failed
     * FileUriHelper.deleteFile counts as a failure.
     */
    private static boolean deletePath(Context context, String path)
    {
        if (!TextUtils.isEmpty(path)) {
            File fileToDelete = new File(path);
            if (fileToDelete.exists()) {
                if (FileUriHelper.deleteFile(context, fileToDelete)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    private static String getSavedTreeUri(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("delete_file_tree_uri", null);
    }

    private boolean isTaskRunning()
    {
        return deleteTask != null && deleteTask.getStatus() == android.os.AsyncTask.Status.RUNNING;
    }

    private boolean hasDeletePermission(Uri fileUri)
    {
        // With this AppSettings check switched off, every file is treated as deletable without a
        // tree grant.
        if (!AppSettings.checkTreePermission)
            return true;
        String text = FileUriHelper.getPath(this, fileUri);
        // Paths under the primary external storage directory need no tree. Any other path, or one
        // FileUriHelper cannot resolve, needs the saved tree URI to match a persisted write grant
        // and pass the write probe.
        if (TextUtils.isEmpty(text) || !text.startsWith(android.os.Environment.getExternalStorageDirectory().getPath())) {
            String treeUriStr = getSavedTreeUri(this);
            if(TextUtils.isEmpty(treeUriStr))
                return false;
            List<UriPermission> persistedPermissions = getContentResolver()
                    .getPersistedUriPermissions();
            if(persistedPermissions.isEmpty())
                return false;
            Iterator<UriPermission> persistedPermissionsItr = persistedPermissions.iterator();
            do
            {
                if(!persistedPermissionsItr.hasNext())
                    break;
                UriPermission perm = persistedPermissionsItr.next();
                // Grants for other URIs, and read-only grants, are skipped; the matching grant
                // must still pass a real write before it counts.
                if(perm == null || perm.getUri() == null || !perm.getUri().toString().equals(treeUriStr) || !perm.isWritePermission())
                    continue;
                boolean isRootPermission = canWriteToTree(this, treeUriStr);
                if(isRootPermission)
                    return true;
            } while(true);
            return false;
        } else {
            return true;
        }
    }

    private void showConfirmDialog()
    {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing())
        {
            (new androidx.appcompat.app.AlertDialog.Builder(this)).setMessage(getResources().getString(res.Strings.delete_confirm_message)).setPositiveButton(res.Strings.delete_confirm_ok, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                    startDelete();
                }
            }
).setNegativeButton(res.Strings.dialog_cancel, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                    recordResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }
).setCancelable(true).setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Back or an outside touch cancels the dialog, with the same outcome as the
                    // cancel button.
                    recordResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }
).create().show();
        }
    }

    private void showPermissionDialog()
    {
        // A new dialog is built on each call and replaces the stored one.
        alertDialog = (new androidx.appcompat.app.AlertDialog.Builder(this)).setMessage(getResources().getString(res.Strings.tree_access_message)).setPositiveButton(res.Strings.tree_access_grant, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                openTreeChooser();
            }

        }).setNegativeButton(res.Strings.dialog_cancel, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // cancel() is used rather than dismiss() so that the cancel listener below records
                // the cancelled result and finishes.
                dialog.cancel();
            }
        }).setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog)
            {
                recordResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }).create();
        if (!isFinishing())
        {
            alertDialog.show();
        }
    }

    private void openTreeChooser()
    {
        try
        {
            // The chosen tree comes back in onActivityResult under REQUEST_CODE_DOCUMENT_TREE.
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), REQUEST_CODE_DOCUMENT_TREE);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            // With no app to handle the tree chooser, access cannot be granted, so the activity
            // ends as cancelled.
            recordResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    public void startDelete()
    {
        // Same outcome as empty input in onCreate: counted as success.
        if (paths == null || paths.length == 0)
        {
            recordResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        if (AppSettings.useMediaStoreDelete)
        {
            ArrayList<Uri> pendingUris = new ArrayList<Uri>();
            ArrayList<String> leftoverFiles = new ArrayList<String>();
            String pathArray[] = paths;
            int length = pathArray.length;
            for (int i = 0; i < length; i++)
            {
                String p = pathArray[i];
                // Directly deletable files need no system prompt. The rest are mapped to media
                // URIs, and a file with no media URI is left out of the prompt.
                if (FileUriHelper.canDeleteDirectly(new File(p)))
                {
                    leftoverFiles.add(p);
                } else
                {
                    Uri uri = FileUriHelper.getMediaUri(this, new File(p));
                    if (uri != null)
                    {
                        pendingUris.add(uri);
                    }
                }
            }

            // Nothing to prompt for and nothing to delete directly: the activity ends with the
            // cancelled result set in onCreate.
            if (pendingUris.isEmpty() && leftoverFiles.isEmpty())
            {
                finish();
                return;
            }
            // Only directly deletable files remain, so DeleteTask runs without a prompt.
            if (pendingUris.isEmpty())
            {
                deleteTask = new DeleteTask();
                deleteTask.execute();
                return;
            }
            // The system prompt's answer arrives in onActivityResult. If the request cannot be
            // built or launched, the activity finishes with the cancelled result from onCreate.
            try
            {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), pendingUris);
                try
                {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_DELETE, null, 0, 0, 0);
                }
                catch (IntentSender.SendIntentException e)
                {
                    finish();
                }
                return;
            }
            catch (IllegalArgumentException e)
            {
                finish();
                return;
            }
        }
        boolean needDocumentPermission = false;
        String pathArray[] = paths;
        int length = pathArray.length;
        for (int i = 0; i < length; i++) {
            String p = pathArray[i];
            if (!TextUtils.isEmpty(p)) {
                File fileToDelete = new File(p);
                // Permission is needed only for a file that exists, sits on a secondary volume,
                // cannot be deleted directly and has no working tree grant. The first such file
                // stops the scan, and one dialog covers all paths.
                if (fileToDelete.exists() && 
                        FileUriHelper.isOnSecondaryVolume(this, fileToDelete) && !FileUriHelper.canDeleteDirectly(fileToDelete) && !hasDeletePermission(
                                Uri.fromFile(new File(p)))) {
                    needDocumentPermission = true;
                    break;
                }
            }
        }

        if (!needDocumentPermission)
        {
            deleteTask = new DeleteTask();
            deleteTask.execute();
        } else
        {
            showPermissionDialog();
        }
    }

    public void finish()
    {
        super.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        // On OK from the system prompt, DeleteTask runs over all paths. Files the system already
        // removed count as successes, because they no longer exist. Example: paths {a, b} where a
        // is direct and b went to the prompt: b is gone and a is deleted, giving two successes.
        if (requestCode == REQUEST_CODE_DELETE)
        {
            if (resultCode == RESULT_OK)
            {
                deleteTask = new DeleteTask();
                deleteTask.execute();
            } else
            {
                finish();
            }
        } else
        if (requestCode == REQUEST_CODE_DOCUMENT_TREE && resultCode == RESULT_OK && resultData.getData() != null)
        {
            Uri treeUri = resultData.getData();
            // Only a tree at the root of a non-primary volume is accepted: its path ends in ":"
            // and does not contain "primary". Any other choice shows the permission dialog,
            // which the chooser's button dismissed, again.
            if (treeUri.getPath().endsWith(":") && !treeUri.getPath().contains("primary"))
            {
                // Persisting tree grants needs Lollipop; on older versions this branch does
                // nothing further.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    try
                    {
                        // The grant is persisted and the tree URI saved under
                        // "delete_file_tree_uri", which getSavedTreeUri reads on later runs. If
                        // the grant is refused, the method returns and the activity stays open.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("delete_file_tree_uri", treeUri.toString()).commit();
                    }
                    catch (SecurityException e)
                    {
                        return;
                    }
                    // If the probe fails, the permission dialog comes back and the user can pick
                    // again.
                    if (canWriteToTree(this, treeUri.toString()))
                    {
                        // The old permission dialog is closed before deletion starts.
                        if (alertDialog != null)
                        {
                            alertDialog.dismiss();
                        }
                        deleteTask = new DeleteTask();
                        deleteTask.execute();
                    } else
                    {
                        showPermissionDialog();
                    }
                }
            } else
            {
                showPermissionDialog();
            }
        } else
        if (requestCode == REQUEST_CODE_DOCUMENT_TREE)
        {
            // The chooser was cancelled: the permission dialog comes back, to grant or cancel.
            showPermissionDialog();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The transparent window leaves only the dialogs visible over the calling screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paths = getIntent().getStringArrayExtra("paths");
        // Default result, so any later finish without its own result reports cancellation, for
        // example after a failed system delete request.
        recordResult(RESULT_CANCELED, getIntent());
        if (paths == null || paths.length == 0)
        {
            recordResult(RESULT_OK, getIntent());
            finish();
        } else
        {
            showConfirmDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        // Only a RUNNING task is cancelled, with interruption; a task that is still pending is
        // left alone.
        if (isTaskRunning())
        {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class DeleteTask extends AsyncTask<Void, Void, Integer[]> {

        /**
         * Slots in the two-element count array: successes at 0, failures at 1.
         */
        private final int successIndex = 0;
        private final int failureIndex = 1;

        private DeleteTask() {
        }

        /**
         * Empty paths are not counted at all, and a path whose file is already gone counts as a
         * success. Example: {"", missing "/a", deletable "/b", failing "/c"} gives [2, 1].
         */
        protected Integer[] deleteFiles(Void[] params)
        {
            Integer result[] = new Integer[2];
            result[failureIndex] = result[successIndex] = 0;
            if (isCancelled())
            {
                return result;
            }
            String pathArray[] = paths;
            int length = pathArray.length;
            for (int i = 0; i < length; i++)
            {
                String p = pathArray[i];
                // Cancellation between files returns the counts gathered so far.
                if (isCancelled()) {
                    break;
                }
                if (!TextUtils.isEmpty(p) && (new File(p)).exists())
                {
                    if (DeleteFileActivity.deletePath(DeleteFileActivity.this, p))
                    {
                        result[successIndex] = result[successIndex] + 1;
                    } else
                    {
                        result[failureIndex] = result[failureIndex] + 1;
                    }
                } else if (!TextUtils.isEmpty(p))
                {
                    result[successIndex] = result[successIndex] + 1;
                }
            }

            return result;
        }

        /**
         * Called from onPostExecute; a cancelled task returns without finishing. Both result codes
         * carry the paths under "EXTRA_PATHS".
         */
        protected void reportResult(Integer[] result)
        {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // With one path, OK requires exactly one success; a single empty path counts nothing
            // and so reports cancelled. With several paths, the result is OK whatever the failure
            // count.
            if (paths.length == 1) {
                if (result[successIndex] != 1)
                {
                    recordResult(RESULT_CANCELED, getIntent().putExtra("EXTRA_PATHS", paths));
                } else {
                    Toast.makeText(getApplicationContext(), res.Strings.delete_done_toast, Toast.LENGTH_SHORT).show();
                    recordResult(RESULT_OK, getIntent().putExtra("EXTRA_PATHS", paths));
                }
            } else {
                Toast.makeText(getApplicationContext(), res.Strings.delete_done_toast, Toast.LENGTH_SHORT).show();
                recordResult(RESULT_OK, getIntent().putExtra("EXTRA_PATHS", paths));
            }
            finish();
        }

        protected Integer[] doInBackground(Void[] params)
        {
            return deleteFiles(params);
        }

        protected void onPostExecute(Integer[] result)
        {
            reportResult(result);
        }

        /**
         * Runs on the main thread before deleteFiles. Any earlier progress dialog is dismissed
         * first so that only one is tracked, and the non-cancelable spinner stays up while files
         * are deleted.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(DeleteFileActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(res.Strings.deleting_progress));
            progressDialog.setCancelable(false);
            progressDialog.setTitle(null);
            // The dialog is shown only while the activity is neither finishing nor destroyed.
            if (!isFinishing() && !isDestroyed()) {
                progressDialog.show();
            }
        }

    }

}
