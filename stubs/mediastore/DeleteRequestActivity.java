package mediastore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the device's media provider's confirmation of a delete request: the PendingIntent
 * that MediaStoreProvider answers to MediaStore.createDeleteRequest opens it with the request's
 * uris as clip data. It asks with a dialog; allowing deletes those rows and their files through
 * the provider and ends with RESULT_OK, denying ends with RESULT_CANCELED.
 */
public class DeleteRequestActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final ClipData uris = getIntent().getClipData();
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                boolean allowed = which == DialogInterface.BUTTON_POSITIVE;
                for (int i = 0; allowed && i < uris.getItemCount(); i++) getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
                setResult(allowed ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        };
        new AlertDialog.Builder(this).setMessage("Allow this app to delete " + uris.getItemCount() + " media item(s)?")
                .setPositiveButton("Allow", answer).setNegativeButton("Deny", answer).setCancelable(false).show();
    }
}
