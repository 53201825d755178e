/*
 * Starts the app from the launch intent the package manager resolves and follows it screen by
 * screen. MainActivity is built and its open_changer button clicked; the changer is built from the
 * intent that click started, finishes at once and starts the media picker, which is built in turn.
 * The test polls until the picker's RecyclerViews hold any rows. print measures each screen at a
 * fixed size and collects the shown text through texts, while rows totals adapter items across the
 * view tree.
 */
package com.galvolix.videoaudiochanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videoaudiochanger.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import mediastore.MediaStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher activity as Android creates it, over the media of the folder that
 * -Dstart.dir names (a folder with one clip that ffmpeg makes when none is named), printing
 * each screen it leads to: MainActivity, then the changer opening the video picker.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensTheChangerAndThePicker() throws Exception {
        String dir = System.getProperty("start.dir");
        boolean named = dir != null;
        if (!named) {
            // With no folder named, a temporary folder gets one 1 s clip.mp4 made by ffmpeg.
            dir = Files.createTempDirectory("media").toString();
            ConvertActivityTest.run(new File(dir), "ffmpeg -f lavfi -i testsrc=size=160x120:rate=10 -t 1 clip.mp4");
        }
        // Set before the provider is registered, so it serves this folder's media.
        System.setProperty("mediastore.dir", dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // the user grants the storage permissions that the picker asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);

        // Resolved from the manifest's launcher entry, which must be MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        print(main);

        main.findViewById(R.id.open_changer).performClick();
        // SafeClickListener takes clicks again after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ConvertActivity changer = Robolectric.buildActivity(ConvertActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Opened without a file, the changer closes and hands over to the picker.
        assertTrue(changer.isFinishing());
        Intent pick = shadowOf(changer).getNextStartedActivity();
        assertEquals(MediaPickActivity.class.getName(), pick.getComponent().getClassName());
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, pick).setup().get();
        // Up to 250 passes of 20 ms, about 5 s; the loop ends early once any row is counted, and
        // print still runs if none appears.
        for (int i = 0; i < 250 && rows(picker.getWindow().getDecorView()) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = print(picker);
        // A named folder's contents are unknown, so only the generated clip's name is required.
        assertTrue(shown, named || shown.contains("clip"));
    }

    /** Lays the screen out at 1080x1920 and prints the text of each view shown. */
    private static String print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs give every view a size as on a 1080x1920 screen before the text is
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        texts(root, out);
        System.out.print(out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is printed; empty ones are left
        // out.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static int rows(View view) {
        // Counts items from each adapter, not laid-out children, so rows that are not yet bound
        // still count; nested lists add up.
        int n = view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += rows(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
