/*
 * Shows a modal dialog with two sliders that set the volume of the main audio track and of an
 * added track, each as a percentage from 0 to 100. The static show method puts the starting
 * volumes into the fragment arguments. onCreateDialog inflates and binds the layout, then
 * onActivityCreated loads those volumes into the sliders and labels. The slider listener keeps the
 * volume fields and labels in step as the user drags. Callers read the result through the getters:
 * Cancel restores the starting values, while OK keeps the chosen ones.
 */
package com.galvolix.videoaudiochanger.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.videoaudiochanger.R;

import java.util.Locale;

public class AudioTrackVolumeDialog extends DialogFragment {

    private static final String TAG = "AudioTrackVolumeDialog";
    private static final String ARG_MAIN_AUDIO_VOLUME = "ARG_MAIN_AUDIO_VOLUME";
    private static final String ARG_ADDED_AUDIO_VOLUME = "ARG_ADDED_AUDIO_VOLUME";

    @BindView(R.id.main_audio_volume_seek)
    SeekBar mMainAudioVolumeSeek;
    @BindView(R.id.added_audio_volume_seek)
    SeekBar mAddedAudioVolumeSeek;
    @BindView(R.id.main_audio_volume_progress_txt)
    TextView mMainAudioVolumePrecent;
    @BindView(R.id.added_audio_volume_progress_txt)
    TextView mAddedAudioVolumePrecent;

    /**
     * Current volumes in percent. They are written by the slider listener, resetVolumes and
     * Cancel, and read back through the getters.
     */
    private int mainAudioVolume;
    private int addedAudioVolume;

    public static AudioTrackVolumeDialog show(Activity activity, int mainAudioVolume, int addedAudioVolume) {
        Bundle args = new Bundle();
        args.putInt(ARG_MAIN_AUDIO_VOLUME, mainAudioVolume);
        args.putInt(ARG_ADDED_AUDIO_VOLUME, addedAudioVolume);
        AudioTrackVolumeDialog volumeDialog = new AudioTrackVolumeDialog();
        volumeDialog.setArguments(args);
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Any dialog still registered under the same tag is removed in its own committed
        // transaction, so only one copy is shown at a time. The new dialog is then shown on a
        // fresh transaction.
        if (manager.findFragmentByTag(TAG) != null) {
            transaction.remove(manager.findFragmentByTag(TAG));
            transaction.commit();
        }
        volumeDialog.show(manager.beginTransaction(), TAG);
        return volumeDialog;
    }

    public int getAddedAudioVolume() {
        return addedAudioVolume;
    }

    public int getMainAudioVolume() {
        return mainAudioVolume;
    }

    /**
     * Sets both volumes back to 100 percent. If the views are not bound yet, or were cleared by
     * unbind, only the fields change and the sliders stay where they are.
     */
    public void resetVolumes() {
        this.mainAudioVolume = 100;
        this.addedAudioVolume = 100;
        if (mMainAudioVolumeSeek == null || mAddedAudioVolumeSeek == null)
            return;
        mMainAudioVolumeSeek.setProgress(100);
        mAddedAudioVolumeSeek.setProgress(addedAudioVolume);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sliders were already bound by onCreateDialog, which runs before this. Their range is
        // fixed at 0 to 100 to match the percent values, and missing arguments fall back to 100.
        mAddedAudioVolumeSeek.setMax(100);
        mMainAudioVolumeSeek.setMax(100);
        mainAudioVolume = 100;
        addedAudioVolume = 100;
        Bundle args = getArguments();
        if (args != null) {
            mainAudioVolume = args.getInt(ARG_MAIN_AUDIO_VOLUME, 100);
            addedAudioVolume = args.getInt(ARG_ADDED_AUDIO_VOLUME, 100);
        }
        // The listener is attached before the progress is set, so the fields track the sliders
        // from here on. The labels are also set directly, so they show the starting values even
        // when setProgress reports no change.
        mAddedAudioVolumeSeek.setOnSeekBarChangeListener(volumeChangeListener);
        mMainAudioVolumeSeek.setOnSeekBarChangeListener(volumeChangeListener);
        mMainAudioVolumeSeek.setProgress(mainAudioVolume);
        mAddedAudioVolumeSeek.setProgress(addedAudioVolume);
        mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", mainAudioVolume));
        mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", addedAudioVolume));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.audio_volume_control, null, false);
        ButterKnife.bind(this, layout);
        return new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // OK only dismisses the dialog, so the volumes picked on the sliders stay in
                    // the fields.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel restores the volumes passed to show. For example, after
                        // show(activity, 80, 50), dragging the main slider to 30 and pressing
                        // Cancel leaves getMainAudioVolume returning 80.
                        Bundle args = getArguments();
                        if (args != null) {
                            mainAudioVolume = args.getInt(ARG_MAIN_AUDIO_VOLUME, 100);
                            addedAudioVolume = args.getInt(ARG_ADDED_AUDIO_VOLUME, 100);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the dialog opens and lets the window resize if the
        // keyboard does appear.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null)
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Dispatches by view id so that one listener serves both sliders. Progress 75 on the
            // main slider stores 75 and shows "75%", and Locale.US keeps the digits ASCII.
            switch (seekBar.getId()) {
                case R.id.main_audio_volume_seek:
                    mainAudioVolume = i;
                    mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", i));
                    break;
                case R.id.added_audio_volume_seek:
                    addedAudioVolume = i;
                    mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", i));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
