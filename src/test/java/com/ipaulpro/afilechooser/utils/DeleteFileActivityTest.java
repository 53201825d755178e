/*
 * Drives DeleteFileActivity under Robolectric: each test starts it with paths under the "paths"
 * extra, answers its confirm dialog, then checks the result code, the paths returned under
 * EXTRA_PATHS and which files remain. Deleting finishes asynchronously, so the helpers pump the
 * main looper until the activity finishes. Two tests swap in a shadow for FileUriHelper's checks
 * so that files count as another app's on a memory card. Deletion then goes through a granted
 * folder tree or through the media store's delete request.
 */
package com.ipaulpro.afilechooser.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import common.AppSettings;
import files.FileUriHelper;
import java.io.File;
import mediastore.DeleteRequestActivity;
import mediastore.MediaStoreProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {
    /**
     * TemporaryFolder gives each test fresh real files and removes them afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With no paths the extra is left out entirely, which noPathsAnswersOkAtOnce relies on;
     * setup() runs create, start and resume, so the confirm dialog is already showing on return.
     */
    private DeleteFileActivity start(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteFileActivity.class);
        if (paths.length > 0) intent.putExtra("paths", paths);
        return Robolectric.buildActivity(DeleteFileActivity.class, intent).setup().get();
    }

    /** Answers the confirm dialog, then waits for the delete task to finish the activity. */
    private void answer(DeleteFileActivity activity, int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        awaitFinish(activity);
    }

    /**
     * Runs queued main-thread work and sleeps briefly, for up to 500 rounds (about 5 seconds), so
     * work finishing on another thread can post back; it fails if the activity has still not
     * finished.
     */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okDeletesTheFilesAndAnswersOk() throws Exception {
        // Two paths of different media kinds; the result must list them in the order they were
        // given.
        File a = folder.newFile("a.mp4"), b = folder.newFile("b.mp3");
        DeleteFileActivity activity = start(a.getPath(), b.getPath());
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new String[]{a.getPath(), b.getPath()}, shadowOf(activity).getResultIntent().getStringArrayExtra("EXTRA_PATHS"));
        assertFalse(a.exists());
        assertFalse(b.exists());
    }

    @Test
    public void cancelKeepsTheFiles() throws Exception {
        File a = folder.newFile("a.mp4");
        DeleteFileActivity activity = start(a.getPath());
        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(a.exists());
    }

    @Test
    public void aSinglePathThatCannotBeDeletedAnswersCanceled() throws Exception {
        // A folder that still holds a file is passed as the path, so it cannot be deleted; with
        // only one path, that failure answers RESULT_CANCELED and the folder stays.
        File dir = folder.newFolder("clips");
        new File(dir, "c.mp4").createNewFile();
        DeleteFileActivity activity = start(dir.getPath());
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(dir.exists());
    }

    /**
     * Every file is another app's on a memory card, which the app may not delete itself: from
     * Android 11 on through the media store, before that through a granted folder tree.
     */
    @Implements(FileUriHelper.class)
    public static class ShadowOtherAppsFiles {
        @Implementation
        protected static boolean canDeleteDirectly(File file) {
            return false;
        }

        @Implementation
        protected static boolean isOnSecondaryVolume(android.content.Context context, File file) {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowOtherAppsFiles.class)
    public void cancellingTheFolderChooserShowsThePermissionDialogAgain() throws Exception {
        File clip = folder.newFile("clip.mp4");
        // as on Android 5 to 10
        AppSettings.useMediaStoreDelete = false;
        // These AppSettings fields are static and outlive the test, so the finally block resets
        // them even when an assertion fails.
        AppSettings.checkTreePermission = true;
        try {
            // Start shows the delete confirmation; allowing it brings up a permission dialog, and
            // allowing that starts the folder chooser.
            DeleteFileActivity activity = start(clip.getPath());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chooser.getAction());
            // A cancelled chooser must bring the permission dialog back instead of ending the
            // activity; denying then ends with RESULT_CANCELED and the file kept.
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            answer(activity, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertTrue(clip.exists());
        } finally {
            AppSettings.useMediaStoreDelete = true;
            AppSettings.checkTreePermission = false;
        }
    }

    @Test
    @Config(shadows = ShadowOtherAppsFiles.class)
    public void anotherAppsFileGoesThroughTheMediaStoresDeleteRequest() throws Exception {
        File clip = folder.newFile("clip.mp4");
        // The stub provider lists the files under the folder this property names, so the clip gets
        // a media row; the provider is registered under the real media authority.
        System.setProperty("mediastore.dir", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        DeleteFileActivity activity = start(clip.getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The delete request's PendingIntent is started from the application, so the Intent is
        // read there, not from the activity.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the confirmation from that Intent shows its dialog; allowing it deletes the
        // row's file through the provider.
        Activity confirm = Robolectric.buildActivity(DeleteRequestActivity.class, request).setup().get();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        // Once its file is gone the provider no longer lists the row, so the lookup gives null.
        assertNull(FileUriHelper.getMediaUri(activity, clip));
        // The confirmation's result is handed back by hand, as the system would return it to the
        // activity that asked.
        shadowOf(activity).receiveResult(request, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        awaitFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Success is also reported to the user with this toast text.
        assertEquals("Files deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPathsAnswersOkAtOnce() {
        // With no paths there is nothing to confirm, so the activity finishes during setup with
        // RESULT_OK.
        DeleteFileActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
