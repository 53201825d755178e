/*
 * Drives MusicPlayerFragment in a plain AppCompatActivity under Robolectric, with real audio files
 * made by ffmpeg and ShadowMediaPlayer simulating playback. Each file's length, measured with
 * ffprobe, is registered with the shadow before the fragment opens the file, and every MediaPlayer
 * created is collected so its state can be checked. The tests cover play, pause, elapsed time and
 * audio focus, the player rebuilt after a permission grant, and the error dialog for a file that
 * cannot be prepared.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerFragmentTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by the create listener in creation order, so players.get(0) is the first player the
     * fragment made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // The media store provider lists the files of this test's folder.
        System.setProperty("mediastore.dir", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Tells the shadow player what ffprobe reads from the file: its length, or that prepare fails. */
    private File playable(File file) throws Exception {
        // csv=p=0 prints the duration as a bare number of seconds, with no header or key.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        // Output is read fully before waitFor, so a full pipe cannot stall ffprobe.
        String seconds = new String(probe.getInputStream().readAllBytes()).trim();
        // The info is keyed by the DataSource of the file's Uri, so it applies to a player whose
        // source is set from that Uri.
        DataSource source = DataSource.toDataSource(activity, Uri.fromFile(file));
        if (probe.waitFor() == 0 && !seconds.isEmpty()) {
            // A reading of 3.0 seconds becomes a 3000 ms duration; the second argument adds no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(seconds) * 1000), 0));
        } else {
            // When ffprobe fails or prints nothing, preparing that source throws, which drives the
            // error path.
            ShadowMediaPlayer.addException(source, new IOException("Prepare failed."));
        }
        return file;
    }

    private TextView text(MusicPlayerFragment player, int id) {
        return player.getView().findViewById(id);
    }

    private File tone() throws Exception {
        File song = new File(folder.getRoot(), "tone.m4a");
        // No title tag is written; the title the test expects, "tone", matches the file name
        // without its extension, and inheritIO sends ffmpeg's errors to the test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3",
                "-metadata", "artist=The Testers", song.getPath()).inheritIO().start().waitFor());
        return playable(song);
    }

    @Test
    public void playsPausesOnTapAndShowsTheTime() throws Exception {
        MusicPlayerFragment player = MusicPlayerFragment.show(activity, tone().getPath(), false);
        // Idling runs what the fragment posted to the main looper before the checks.
        shadowOf(getMainLooper()).idle();

        assertTrue(player.getDialog().isShowing());
        assertEquals("tone", text(player, ViewRes.TITLE).getText().toString());
        assertEquals("The Testers", text(player, ViewRes.ARTIST).getText().toString());
        MediaPlayer media = players.get(0);
        assertTrue(media.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1500 ms of looper time shows as 00:01, so the display counts whole seconds.
        assertEquals("00:01", text(player, ViewRes.TIME).getText().toString());

        player.getView().findViewById(ViewRes.PLAYER_CONTAINER).performClick();
        assertFalse(media.isPlaying());
        int position = media.getCurrentPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While paused, the position does not move as looper time passes.
        assertEquals(position, media.getCurrentPosition());

        // another app takes the focus for good; the next tap asks for it again
        player.getView().findViewById(ViewRes.PLAYER_CONTAINER).performClick();
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest();
        // The listener from the last focus request receives AUDIOFOCUS_LOSS, which pauses
        // playback.
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(media.isPlaying());
        player.getView().findViewById(ViewRes.PLAYER_CONTAINER).performClick();
        assertTrue(media.isPlaying());
        assertNotSame(focus, shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
    }

    @Test
    public void thePlayerMadeBeforeThePermissionWasGrantedIsReleased() throws Exception {
        String[] permissions = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        MusicPlayerFragment player = MusicPlayerFragment.show(activity, tone().getPath(), false);
        shadowOf(getMainLooper()).idle();
        // With the permissions denied the fragment starts an activity to request them; the test
        // grants them and then answers that request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        // Two players were made, one before and one after the grant, and the first has been
        // released, which leaves it in END.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals("The Testers", text(player, ViewRes.ARTIST).getText().toString());
    }

    @Test
    public void aFileItCannotPlayShowsTheErrorDialogOfferingAnotherApp() throws Exception {
        File broken = folder.newFile("broken.mp3");
        java.nio.file.Files.writeString(broken.toPath(), "not audio");
        ComponentName other = new ComponentName("other.player", "other.player.Play");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("audio/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);

        MusicPlayerFragment player = MusicPlayerFragment.show(activity, playable(broken).getPath(), false);
        shadowOf(getMainLooper()).idle();

        // Failing to prepare removes the player fragment.
        assertFalse(player.isAdded());
        // The first AlertDialog among all shown dialogs is taken rather than simply the latest
        // one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AlertDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(StringRes.ERROR_MESSAGE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts a chooser wrapping an ACTION_VIEW intent for the file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
