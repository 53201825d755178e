/*
 * Connects the four views of the volume dialog's layout to its fields and later clears them again.
 * The constructor looks up each view by id in the inflated layout and fails if one is absent or of
 * another type. unbind nulls the fields and may run only once, because the target reference is
 * cleared first.
 */
package com.galvolix.videoaudiochanger.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvolix.videoaudiochanger.R;

import butterknife.internal.Utils;

public class AudioTrackVolumeDialog_ViewBinding implements Unbinder {
  private AudioTrackVolumeDialog target;

  public AudioTrackVolumeDialog_ViewBinding(AudioTrackVolumeDialog target, View source) {
    this.target = target;

    target.mMainAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_seek, "field 'mMainAudioVolumeSeek'", SeekBar.class);
    target.mAddedAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_seek, "field 'mAddedAudioVolumeSeek'", SeekBar.class);
    target.mMainAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_progress_txt, "field 'mMainAudioVolumePrecent'", TextView.class);
    target.mAddedAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_progress_txt, "field 'mAddedAudioVolumePrecent'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioTrackVolumeDialog target = this.target;
    // A second call finds target already null and throws rather than clearing twice. After unbind,
    // resetVolumes sees null sliders and updates only its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainAudioVolumeSeek = null;
    target.mAddedAudioVolumeSeek = null;
    target.mMainAudioVolumePrecent = null;
    target.mAddedAudioVolumePrecent = null;
  }
}
