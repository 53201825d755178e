/*
 * Connects ConvertActivity's view fields to its layout and disconnects them again. The constructor
 * looks up each view by id and required type and stores it on the target. unbind nulls every field
 * and the target reference, and may be called only once. A view added to the layout needs a line
 * in both methods.
 */
package com.galvolix.videoaudiochanger.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvolix.videoaudiochanger.R;

/**
 * Binds the changer's views from the activity's layout and clears them again on unbind.
 */
public class ConvertActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the second-call check relies on this.
   */
  private ConvertActivity target;

  /**
   * Assigns the target's fields directly, so they must be visible from this package.
   */
  public ConvertActivity_ViewBinding(ConvertActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or of another type, and the quoted field
    // name goes into that error.
    target.mSelectAudio = Utils.findRequiredViewAsType(source, R.id.select_audio, "field 'mSelectAudio'", LinearLayout.class);
    target.mTxtAudioFileName = Utils.findRequiredViewAsType(source, R.id.txt_audio_file_name, "field 'mTxtAudioFileName'", TextView.class);
    target.mBtnSelectAudio = Utils.findRequiredViewAsType(source, R.id.btn_select_audio, "field 'mBtnSelectAudio'", Button.class);
    target.mAudioVolumeControl = Utils.findRequiredViewAsType(source, R.id.audio_volume_control, "field 'mAudioVolumeControl'", LinearLayout.class);
    target.mAudioVolumeControlBtn = Utils.findRequiredViewAsType(source, R.id.audio_volume_control_btn, "field 'mAudioVolumeControlBtn'", Button.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mRepeatAudioToggle = Utils.findRequiredViewAsType(source, R.id.repeat_audio_toggle, "field 'mRepeatAudioToggle'", LinearLayout.class);
    target.mRepeatAudioCheckBox = Utils.findRequiredViewAsType(source, R.id.repeat_audio_checkbox, "field 'mRepeatAudioCheckBox'", CheckBox.class);
    target.mVideoThumb = Utils.findRequiredViewAsType(source, R.id.video_thumb, "field 'mVideoThumb'", ImageView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", FrameLayout.class);
    target.mPbThumb = Utils.findRequiredViewAsType(source, R.id.pb_thumb, "field 'mPbThumb'", ProgressBar.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mBtnConvert = Utils.findRequiredViewAsType(source, R.id.btn_convert, "field 'mBtnConvert'", TextView.class);
    target.mChangeOutSettings = Utils.findRequiredViewAsType(source, R.id.change_out_settings, "field 'mChangeOutSettings'", Button.class);
  }

  @Override
  public void unbind() {
    ConvertActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind fail at the check above.
    this.target = null;

    // Each field is nulled so the activity no longer holds its layout's views.
    target.mSelectAudio = null;
    target.mTxtAudioFileName = null;
    target.mBtnSelectAudio = null;
    target.mAudioVolumeControl = null;
    target.mAudioVolumeControlBtn = null;
    target.mRadioGroup = null;
    target.mRepeatAudioToggle = null;
    target.mRepeatAudioCheckBox = null;
    target.mVideoThumb = null;
    target.mPlay = null;
    target.mPbThumb = null;
    target.mPlayIcon = null;
    target.mBtnConvert = null;
    target.mChangeOutSettings = null;
  }
}
