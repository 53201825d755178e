/*
 * Picker page with a single button that opens an external app through a chooser. It records audio
 * when the media type argument is 1 and captures video otherwise, then hands the resulting file
 * path to the host. newInstance stores the type in the arguments, onCreate reads it back, and
 * onCreateView uses it to pick the label, icon and click action. The page is not selectable, so
 * the base class gives it no options menu.
 */
package app.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import files.FileUriHelper;
import res.Drawable;
import res.Id;
import res.Layout;
import res.Strings;

public class CaptureFragment extends BaseMediaFragment {
    /**
     * Stays -1 until onCreate reads ARG_MEDIA_TYPE; any value other than 1 is treated as video
     * capture.
     */
    private int mediaType = -1;

    public CaptureFragment() {
    }

    private void startVideoCapture() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // Launches only when some installed activity handles the intent; otherwise the click does
        // nothing. Request code 120 is matched again in onActivityResult.
        if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            this.startActivityForResult(Intent.createChooser(intent, this.getString(Strings.CHOOSE_APP)), 120);
        }

    }

    /**
     * The type goes into the arguments rather than a field, so it is restored when the system
     * recreates the fragment.
     */
    public static CaptureFragment newInstance(int mediaType) {
        CaptureFragment fragment = new CaptureFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_MEDIA_TYPE", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    private void startAudioRecording() {
        Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        // Same pattern as video capture, using request code 121.
        if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            this.startActivityForResult(Intent.createChooser(intent, this.getString(Strings.CHOOSE_APP)), 121);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only successful results that carry data for its own two request codes. The
        // returned URI is resolved to a file path, and empty paths are dropped, so the host never
        // receives an empty string.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == 120 || requestCode == 121)) {
            String filePath = FileUriHelper.getPath(this.getActivity(), data.getData());
            if (!TextUtils.isEmpty(filePath)) {
                this.notifyMediaPicked(filePath);
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.mediaType = args.getInt("ARG_MEDIA_TYPE", -1);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Layout.fragment_capture, container, false);
        View captureButton = v.findViewById(Id.capture_button);
        TextView captureLabel = v.findViewById(Id.capture_label);
        ImageView captureIcon = v.findViewById(Id.capture_icon);
        // For example, mediaType 1 shows RECORD_AUDIO with ic_mic, while 0 or the default -1 shows
        // CAPTURE_VIDEO with ic_video.
        captureLabel.setText(this.getString(this.mediaType == 1 ? Strings.RECORD_AUDIO : Strings.CAPTURE_VIDEO));
        captureIcon.setImageResource(this.mediaType == 1 ? Drawable.ic_mic : Drawable.ic_video);
        captureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CaptureFragment.this.mediaType == 1) {
                    CaptureFragment.this.startAudioRecording();
                } else {
                    CaptureFragment.this.startVideoCapture();
                }

            }
        });
        return v;
    }

    /**
     * Returning false keeps setHasOptionsMenu off in the base onCreate.
     */
    public boolean isSelectable() {
        return false;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
