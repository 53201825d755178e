/*
 * Asks for the storage read permissions that the running Android version uses, then finishes at
 * once with the outcome, so a caller only reads the result code. hasPermissions lets a caller skip
 * the screen. Otherwise startForResult opens it and onCreate either answers straight away or shows
 * the rationale dialog. The dialog's OK button starts the system request, and
 * onRequestPermissionsResult or the dialog's cancel ends the activity through answer.
 */
package com.galvolix.easypermissionsrequest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for the storage permission, after a rationale (title and message), and answers the caller
 * with RESULT_OK when it is granted and RESULT_CANCELED when it is refused.
 */
public class PermissionsRequestActivity extends AppCompatActivity
{
    private static final String EXTRA_RATIONALE = "rationale";
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Android 13 and later ask for video and audio media access, Android 10 to 12 ask only for
     * read access, and older versions also ask for write access.
     */
    private static String[] storagePermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True only when every permission for the current version is granted; a single missing one
     * returns false.
     */
    public static boolean hasPermissions(Context context)
    {
        for (String permission : storagePermissions())
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * rationale holds the dialog's title at index 0 and its message at index 1.
     */
    public static void startForResult(Fragment fragment, String[] rationale, int requestCode)
    {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PermissionsRequestActivity.class).putExtra(EXTRA_RATIONALE, rationale), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A recreated instance returns here, so it neither shows a second dialog nor starts a
        // second request.
        if (savedInstanceState != null) return;
        if (hasPermissions(this))
        {
            answer(true);
            return;
        }
        String[] rationale = getIntent().getStringArrayExtra(EXTRA_RATIONALE);
        // A null rationale gives a dialog with no title or message. Cancelling it with back or an
        // outside tap answers RESULT_CANCELED.
        new AlertDialog.Builder(this)
                .setTitle(rationale != null ? rationale[0] : null)
                .setMessage(rationale != null ? rationale[1] : null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        requestPermissions(storagePermissions(), REQUEST_PERMISSIONS);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        answer(false);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when a request is interrupted, counts as refused. Otherwise
        // every result must be granted, so one denial out of two gives RESULT_CANCELED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        answer(granted);
    }

    private void answer(boolean granted)
    {
        setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
