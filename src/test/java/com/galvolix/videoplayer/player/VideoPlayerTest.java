/*
 * Checks that VideoPlayer.start builds an Intent from the host activity which, when used to create
 * a VideoPlayer, titles its action bar with the given title and plays the given path in a
 * VideoView.
 */
package com.galvolix.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void startOpensTheScreenPlayingThePathWithTheTitle() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoPlayer.start(host, "/storage/clip.mp4", "Holiday", false);
        // Robolectric records the started activity without launching it, so the test builds the
        // player from that Intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, started).setup().get();
        assertEquals("Holiday", player.getSupportActionBar().getTitle().toString());
        // The VideoView is expected as the first child of the first view in the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
        assertEquals("/storage/clip.mp4", video.getVideoPath());
        // START shows the player has already called start on the view by the end of setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
