/*
 * Drives the permission-request screen under Robolectric with a two-string rationale extra and
 * checks the result it sets. When both media permissions are already granted, the screen finishes
 * at once with RESULT_OK. When they are not, it shows a rationale dialog, requests both
 * permissions after the positive button, and finishes with RESULT_CANCELED when one of them comes
 * back denied.
 */
package com.galvolix.easypermissionsrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsRequestActivityTest {
    /**
     * Granted ahead of time in the first test; its length checks the size of the request the
     * screen makes in the second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * setup() runs create, start and resume, so on return the screen has either finished already
     * or is showing its rationale dialog.
     */
    private PermissionsRequestActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsRequestActivity.class).putExtra("rationale", new String[]{"Storage", "Needed"});
        return Robolectric.buildActivity(PermissionsRequestActivity.class, intent).setup().get();
    }

    @Test
    public void grantedAnswersOk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PermissionsRequestActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deniedAfterTheRationaleAnswersCanceled() {
        PermissionsRequestActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run, so the permission request has been made before it
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Answers with request code 1, the first permission granted and the second denied; one
        // denial is enough for a cancelled result.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
