/*
 * Drives MediaPickActivity under Robolectric against a MediaStoreProvider registered for the media
 * store authority, whose files are short clips ffmpeg writes into a per-test folder. Each test
 * opens the picker through one of its intent factories, waits for the background list load by
 * idling the main looper, then clicks rows, menus, dialogs or buttons and checks the list, the
 * selection, the result set on the activity or the activity it starts. The second intent argument
 * picks the media kind: with 0 only the .mp4 files are listed, with 1 only the .wav files.
 */
package app.mediapicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adfree.AdConsentUtils;
import common.AppSettings;
import files.FileUriHelper;
import mediastore.MediaStoreProvider;
import res.Id;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /**
     * Fresh for every test; it holds the generated files and serves as the media store directory.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Points the media store at this test's folder, so each test lists only the files it made.
        System.setProperty("mediastore.dir", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Both read permissions are granted before any activity starts, so loading need not wait
        // on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** A one second file made by ffmpeg: a test picture for .mp4, a tone otherwise. */
    private File media(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // ffmpeg picks the container from the file extension, so an .mp4 name gets the video
        // pattern and any other name the tone.
        String source = name.endsWith(".mp4") ? "testsrc=size=64x48:rate=5" : "sine=frequency=440";
        Process p = new ProcessBuilder(AppSettings.ffmpegPath, "-v", "error", "-f", "lavfi", "-i", source, "-t", "1", file.getPath())
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so a full pipe cannot block ffmpeg; with errors merged
        // in, one stream is enough.
        p.getInputStream().readAllBytes();
        // A nonzero exit fails the test here, before a broken file could reach the picker.
        assertEquals(0, p.waitFor());
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; each round idles the main looper so
        // results posted from background loads are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This final check fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    private MediaPickActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached when it returns.
        return Robolectric.buildActivity(MediaPickActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T tab(MediaPickActivity activity, Class<T> type) {
        // The first attached fragment of the given type is returned; if there is none an
        // AssertionError is thrown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /** The row of a file, bound and laid out. */
    private static RecyclerView.ViewHolder row(RecyclerView list, File file) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Cursor column 4 holds the file path, compared with File.getPath().
            if (file.getPath().equals(((app.adapter.MediaAdapter) adapter).getCursorAt(i).getString(4))) {
                list.scrollToPosition(i);
                // A RecyclerView binds holders only during layout, so after scrolling the list is
                // measured and laid out at 1080x1920; without that pass
                // findViewHolderForAdapterPosition returns null.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError(file + " not listed");
    }

    @Test
    public void videoListSearchesAndTapOpensTheTargetWithTheFile() throws Exception {
        File beach = media("beach.mp4");
        // Backdating beach by a minute makes city the newer file.
        assertTrue(beach.setLastModified(beach.lastModified() - 60_000));
        media("city.mp4");
        media("tone.wav");
        MediaPickActivity activity = start(MediaPickActivity.createIntent(app, 0, 0, Activity.class, null, "banner-id"));
        MediaListFragment list = tab(activity, MediaListFragment.class);
        // tone.wav is left out of the video list, so two rows are expected.
        waitFor(() -> list.adapter.getItemCount() == 2);
        // Column 0 holds the name without its extension; city, the newer file, comes first by
        // default.
        assertEquals("city", list.adapter.getCursorAt(0).getString(0));
        assertEquals("beach", ((TextView) row(list.recyclerView, beach).itemView.findViewById(Id.name)).getText().toString());

        // Picking the item at index 2 of this dialog re-orders the list so that beach comes first.
        list.showChoiceDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        waitFor(() -> "beach".equals(list.adapter.getCursorAt(0).getString(0)));
        // The display mode menu item switches the list to a grid layout, and changeDisplayMode(1)
        // reports success while keeping it a grid.
        assertTrue(shadowOf(activity).clickMenuItem(Id.action_display_mode));
        assertTrue(list.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list.changeDisplayMode(1));
        assertTrue(list.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        ((EditText) activity.findViewById(Id.search_box)).setText("bea");
        // Typing "bea" leaves one row; the wait also covers the end of loading, so the row tapped
        // next is final.
        waitFor(() -> list.adapter.getItemCount() == 1 && !list.adapter.isLoading());
        row(list.recyclerView, beach).itemView.performClick();

        // With a target class given, a tap starts that class with the file path as data and
        // ARG_RETURN_DATA set to true.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(beach.getPath(), started.getDataString());
        assertTrue(started.getBooleanExtra(MediaPickActivity.ARG_RETURN_DATA, false));
    }

    @Test
    public void consentOpensTheBannerThatNoAdFills() {
        MediaPickActivity activity = start(MediaPickActivity.createIntent(app, 0, 0, Activity.class, null, "banner-id"));
        ViewGroup banner = activity.findViewById(Id.bannerContainer);
        // The banner stays hidden until ad consent is given.
        assertEquals(View.GONE, banner.getVisibility());
        AdConsentUtils.setConsent(app, true);
        // Setting consent updates the banner at once, with no looper idling, and puts an AdView
        // into it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // No ad is loaded in the test, so the banner keeps a height of 0.
        assertEquals(0, banner.getLayoutParams().height);
    }

    @Test
    public void audioGridTapReturnsThePath() throws Exception {
        File tone = media("tone.wav");
        media("clip.mp4");
        // Without a target class, a tap ends the picker with RESULT_OK and the path as the
        // result's data.
        MediaPickActivity activity = start(MediaPickActivity.createIntentWithoutBanner(app, 1, 0, null, null, false));
        MediaGridFragment grid = tab(activity, MediaGridFragment.class);
        waitFor(() -> grid.adapter.getItemCount() == 1);
        row(grid.recyclerView, tone).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tone.getPath(), shadowOf(activity).getResultIntent().getDataString());
    }

    @Test
    public void multiSelectReturnsTheSelectedPathsInOrder() throws Exception {
        File a = media("a.wav"), b = media("b.wav");
        media("c.wav");
        MediaPickActivity activity = start(MediaPickActivity.createIntentWithoutBanner(app, 1, 0, null, null, true));
        MediaGridFragment grid = tab(activity, MediaGridFragment.class);
        waitFor(() -> grid.adapter.getItemCount() == 3);
        // A long click starts selection mode with b, and a plain click then adds a.
        row(grid.recyclerView, b).itemView.performLongClick();
        row(grid.recyclerView, a).itemView.performClick();
        // The action mode title shows the number of selected items.
        assertEquals("2", grid.actionMode.getTitle().toString());
        grid.actionMode.getMenu().performIdentifierAction(Id.action_pick, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Paths come back under the "data" extra in the order they were picked, b before a.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void selectionTogglesClearsAndDropsStaleIdsAfterAReload() throws Exception {
        File a = media("a.wav"), b = media("b.wav"), c = media("c.wav");
        MediaPickActivity activity = start(MediaPickActivity.createIntentWithoutBanner(app, 1, 0, null, null, true));
        MediaGridFragment grid = tab(activity, MediaGridFragment.class);
        waitFor(() -> grid.adapter.getItemCount() == 3);
        row(grid.recyclerView, a).itemView.performLongClick();
        row(grid.recyclerView, a).itemView.performClick();
        assertNull("deselecting the last item ends the action mode", grid.actionMode);
        assertEquals(0, grid.adapter.getSelectedCount());

        row(grid.recyclerView, a).itemView.performLongClick();
        row(grid.recyclerView, b).itemView.performClick();
        row(grid.recyclerView, c).itemView.performClick();
        // Deleting a and c on disk and then signalling a selection change makes the grid reload
        // with b alone.
        assertTrue(a.delete() && c.delete());
        grid.onSelectionChanged();
        waitFor(() -> grid.adapter.getItemCount() == 1 && !grid.adapter.isLoading());
        // Only b's path survives in the selection, since rows gone after the reload are dropped,
        // and the title falls to 1.
        assertEquals(Arrays.asList(b.getPath()), Arrays.asList(grid.adapter.getSelectedNames()));
        assertEquals("1", grid.actionMode.getTitle().toString());

        // Clearing the search also empties the selection.
        grid.clearSearch();
        assertEquals(0, grid.adapter.getSelectedCount());
    }

    @Test
    public void chooserTabPicksTheFileOfTheReturnedUri() throws Exception {
        File clip = media("clip.mp4");
        MediaPickActivity activity = start(MediaPickActivity.createIntent(app, 0, 0, Activity.class, null, null));
        // Tapping the chooser area starts an outside picker for a result, which the test answers
        // itself.
        activity.findViewById(Id.chooser_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A content Uri from FileUriHelper is resolved back to the file path, which the target
        // activity is then started with.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(FileUriHelper.getMediaUri(app, clip)));
        assertEquals(clip.getPath(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(Id.chooser_container).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // A file Uri naming a file that does not exist shows the file-not-found toast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.mp4"))));
        assertEquals(app.getString(res.Strings.file_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioChooserRefusesAVideoWithTheWarning() throws Exception {
        File clip = media("clip.mp4");
        MediaPickActivity activity = start(MediaPickActivity.createIntentWithoutBanner(app, 1, 0, null, null, false));
        activity.findViewById(Id.chooser_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Given a video, the audio picker shows the media warning and stays open instead of
        // returning the file.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(res.Strings.media_warning_message), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void captureTabPicksTheRecordedFile() throws Exception {
        File tone = media("tone.wav");
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "recorder";
        recorder.activityInfo.name = "recorder.Record";
        // Registering an activity for RECORD_SOUND_ACTION gives the capture button a recorder to
        // start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), recorder);
        MediaPickActivity activity = start(MediaPickActivity.createIntentWithoutBanner(app, 1, 0, null, null, false));
        activity.findViewById(Id.capture_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The recorder's media Uri is mapped back to the file, and the picker returns that file's
        // path as its result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(FileUriHelper.getMediaUri(app, tone)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tone.getPath(), shadowOf(activity).getResultIntent().getDataString());
    }
}
