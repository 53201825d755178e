package com.ipaulpro.afilechooser.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private DeleteFileActivity start(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteFileActivity.class);
        if (paths.length > 0) intent.putExtra("paths", paths);
        return Robolectric.buildActivity(DeleteFileActivity.class, intent).setup().get();
    }

    /** Answers the confirm dialog, then waits for the delete task to finish the activity. */
    private void answer(DeleteFileActivity activity, int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okDeletesTheFilesAndAnswersOk() throws Exception {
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
        File dir = folder.newFolder("clips");
        new File(dir, "c.mp4").createNewFile();
        DeleteFileActivity activity = start(dir.getPath());
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(dir.exists());
    }

    @Test
    public void noPathsAnswersOkAtOnce() {
        DeleteFileActivity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
