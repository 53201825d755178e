/*
 * Drives ConvertActivity on media made by the system ffmpeg, with MediaStoreProvider serving the
 * temporary folder. Each test opens the screen with a file Uri and waits for it to probe, sets
 * options through the real views and dialogs, then convert() confirms the name dialog, takes the
 * ConvertTask from the queue intent, checks that its args contain an expected fragment and runs
 * them with ffmpeg. ffprobe and volumedetect then check the written file.
 */
package com.galvolix.videoaudiochanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.galvolix.audiovideoconfig.AVConfigActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videoaudiochanger.R;
import common.AppSettings;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tasks.ConvertTask;

/** The changer on a 3 s video with a silent track and a 1 s tone, converted with Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File video;
    private File audio;

    @Before
    public void setUp() throws Exception {
        // Points MediaStoreProvider at the temporary folder; set before the provider is
        // registered.
        System.setProperty("mediastore.dir", tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The video is 160x120 at 10 fps with a silent anullsrc track, cut to 3 s by -t; the audio
        // is a 1 s 1000 Hz sine.
        video = run(tmp.getRoot(), "ffmpeg -f lavfi -i testsrc=size=160x120:rate=10 -f lavfi -i anullsrc -t 3 -c:v libx264 -pix_fmt yuv420p -c:a aac v.mp4");
        audio = run(tmp.getRoot(), "ffmpeg -f lavfi -i sine=frequency=1000:duration=1 a.wav");
    }

    @Test
    public void changeRepeatsThePickedAudioToTheVideosLength() throws Exception {
        ConvertActivity a = open(video);
        click(a, R.id.btn_convert);
        // With no audio picked, convert only shows the choose_audio toast.
        assertEquals(a.getString(R.string.choose_audio), ShadowToast.getTextOfLatestToast());

        pickAudio(a);
        a.findViewById(R.id.repeat_audio_toggle).performClick();
        // Repeating a 1 s tone under a 3 s video needs at least three copies; the command joins
        // four.
        File out = convert(a, "concat=n=4");
        // The result keeps the video's 3 s within 0.1 s and has exactly one video and one audio
        // stream.
        assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        // the video's own track is silent: sound in the last second is the tone, repeated
        assertTrue(maxVolume(out, "2.2") > -40);
    }

    @Test
    public void mixSetsTheVolumesOfBothTracks() throws Exception {
        ConvertActivity a = open(video);
        a.findViewById(R.id.mix_audio).performClick();
        a.findViewById(R.id.audio_volume_control_btn).performClick();
        // Runs the pending fragment transaction so the volume dialog can be found by its tag.
        idle();
        DialogFragment volumes = (DialogFragment) a.getFragmentManager().findFragmentByTag("AudioTrackVolumeDialog");
        ((SeekBar) volumes.getDialog().findViewById(R.id.main_audio_volume_seek)).setProgress(50);
        ((AlertDialog) volumes.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        pickAudio(a);
        // The main track's slider at 50 shows up as volume=0.5 on [0:a] before both tracks are
        // mixed.
        File out = convert(a, "[0:a]volume=0.5[a2];[a2][a1]amix=inputs=2");
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        // no repeat: the tone sounds in the first second only
        assertTrue(maxVolume(out, "0") > -40);
        // Below -60 dB counts as silence here: after 2 s only the silent track is left.
        assertTrue(maxVolume(out, "2") < -60);
    }

    @Test
    public void muteWithOutputSettingsWritesTheNewSizeWithoutAudio() throws Exception {
        ConvertActivity a = open(video);
        a.findViewById(R.id.mute).performClick();
        click(a, R.id.change_out_settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        AVConfigActivity config = Robolectric.buildActivity(AVConfigActivity.class, settings).setup().get();
        // With the video muted, the settings screen hides its audio section.
        assertFalse(config.findViewById(R.id.av_audio).isShown());
        ((EditText) config.findViewById(R.id.av_frame_size)).setText("80x80");
        config.findViewById(R.id.av_ok).performClick();
        // Hands the settings result back to the changer as the system would on return.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, shadowOf(config).getResultIntent());

        // The command drops audio with -an, so ffprobe lists only the video stream at 80x80.
        File out = convert(a, "-an");
        assertEquals("video,80,80", probe(out, "stream=codec_type,width,height"));
    }

    @Test
    public void aFileThatIsNotMediaShowsTheErrorAndCloses() throws Exception {
        // A text file named .mp4, so only probing can tell that it is not media.
        File text = tmp.newFile("notes.mp4");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not a video");
        }
        ConvertActivity a = open(text);
        await(() -> a.dialog != null && a.dialog.isShowing());
        assertEquals(a.getString(R.string.read_file_failed), ((TextView) a.dialog.findViewById(android.R.id.message)).getText().toString());
        a.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** Started as the picker starts it with the chosen file; waits for the probe. */
    private ConvertActivity open(File media) throws Exception {
        // The data is a plain path Uri, and the extra marks the start as the picker's answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class)
                .setData(Uri.parse(media.getPath())).putExtra(MediaPickActivity.ARG_RETURN_DATA, true);
        ConvertActivity a = Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();
        // An enabled convert button means the probe succeeded; a dialog means it failed.
        await(() -> a.findViewById(R.id.btn_convert).isEnabled() || a.dialog != null);
        return a;
    }

    private void pickAudio(ConvertActivity a) throws Exception {
        click(a, R.id.btn_select_audio);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaPickActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the picker's answer with the tone's path as its data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(audio.getPath())));
        // The file name appears once the picked audio has been read.
        await(() -> ((TextView) a.findViewById(R.id.txt_audio_file_name)).length() > 0);
    }

    /** Confirms the output name and runs the queued task's command with ffmpeg. */
    private File convert(ConvertActivity a, String expected) throws Exception {
        click(a, R.id.btn_convert);
        // Looked up by tag; the positive button accepts the proposed output name.
        DialogFragment name = (DialogFragment) a.getFragmentManager().findFragmentByTag("VideoAudioChanger");
        ((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent queue = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiConvertActivity.class.getName(), queue.getComponent().getClassName());
        // Handing the task to the queue also closes the changer.
        assertTrue(a.isFinishing());
        // Only the first task of the parcelled list is used; each test queues one.
        ConvertTask task = (ConvertTask) queue.getParcelableArrayExtra(MultiConvertService.ARG_MULTI_PROCESS_LIST)[0];
        List<String> args = task.outputPaths.getArgs();
        // The message is the full argument list, so a failure shows the whole command.
        assertTrue(args.toString(), args.toString().contains(expected));
        List<String> command = new ArrayList<>(args);
        // Prepends the configured ffmpeg path and quiet logging; the task's args name the output
        // themselves.
        command.addAll(0, Arrays.asList(AppSettings.ffmpegPath, "-v", "error"));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return new File(task.outputPath);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // SafeClickListener takes clicks again after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs pending main-looper work, then sleeps 20 ms, for at most 30 s.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs an ffmpeg command in dir (quiet, overwriting) and answers the file it writes. */
    static File run(File dir, String command) throws Exception {
        // Splits on single spaces, so no argument may contain one. "ffmpeg -f lavfi -i sine=...
        // a.wav" becomes "ffmpeg -v error -y -f lavfi -i sine=... a.wav" and answers dir/a.wav.
        List<String> args = new ArrayList<>(Arrays.asList(command.split(" ")));
        args.addAll(1, Arrays.asList("-v", "error", "-y"));
        assertEquals(0, new ProcessBuilder(args).directory(dir).inheritIO().start().waitFor());
        return new File(dir, args.get(args.size() - 1));
    }

    private static String probe(File file, String entries) throws Exception {
        // csv=p=0 prints bare values, one line per stream, so two streams read as "video\naudio".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }

    /** volumedetect's max_volume (dB) of the audio from the second `from` on. */
    private static double maxVolume(File file, String from) throws Exception {
        // -ss before -i starts decoding at `from`; "-f null -" discards the output and
        // volumedetect reports on stderr.
        Process p = new ProcessBuilder("ffmpeg", "-ss", from, "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-").start();
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(new Scanner(p.getErrorStream()).useDelimiter("\\A").next());
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
