/*
 * Lets the user pick one file through a system chooser and hands its filesystem path on through
 * notifyMediaPicked. onCreate reads the media type from the "ARG_MEDIA_TYPE" argument.
 * onCreateView turns that type into a mime type and label text, and makes the container open the
 * picker on click. The returned content Uri is converted to a path and checked to exist before it
 * is forwarded; otherwise a toast names the failure. For type 1, notifyMediaPicked may stop the
 * path with a warning dialog instead of passing it on.
 */
package app.mediapicker.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.io.File;

import files.FileUriHelper;
import res.Id;
import res.Layout;
import res.Strings;

/**
 * mediaType is fixed in onCreate and mimeType is set in onCreateView, so openFilePicker relies on
 * the view having been created first.
 */
public class MediaChooserFragment extends BaseMediaFragment {

    /**
     * Mime type of the files that could be picked.
     */
    private String mimeType;

    /**
     * Media type.
     * <code>0</code> for video and <code>1</code> for all supported media types.
     */
    private int mediaType;

    /**
     * Clickable area bound in onCreateView; tapping it opens the picker.
     */
    FrameLayout container;

    /**
     * Factory method to create a new instance of this fragment using the provided media type.
     * @param mediaType The media type.
     *
     * @return A new instance of fragment MediaChooserFragment.
     */
    public static MediaChooserFragment newInstance(int mediaType) {
        MediaChooserFragment fragment = new MediaChooserFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putInt("ARG_MEDIA_TYPE", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a file picker.
     */
    private void openFilePicker() {
        Intent intent = FileUriHelper.createPickIntent();
        intent.setType(mimeType);

        Intent chooser = Intent.createChooser(intent, getString(Strings.choose_file));

        try {
            // Request code 100 ties the result to the branch in onActivityResult.
            startActivityForResult(chooser, 100);
        } catch (android.content.ActivityNotFoundException ex) {
            // If no file manager was found, use the gallery instead.
            intent = new Intent(Intent.ACTION_PICK, mediaType == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            // The fallback uses the video collection for type 0 and the audio collection for any
            // other type; if this also fails, nothing happens and no message is shown.
            try {
                startActivityForResult(intent, 100);
            } catch (android.content.ActivityNotFoundException ignored) {
            }
        }
    }

    private void showMessage(@StringRes int message) {
        // Show error.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass untouched.
        if (requestCode == 100) {
            // A cancelled pick or a result without a Uri is dropped silently; data is read without
            // a null check when the result is OK.
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                Uri fileUri = data.getData();
                // An empty or null path from the helper is reported with file_path_unavailable.
                String filePath = FileUriHelper.getPath(getActivity(), fileUri);
                if (!TextUtils.isEmpty(filePath)) {
                    // A path can resolve yet point to a missing file, which gets its own message.
                    if (new File(filePath).exists()) {
                        notifyMediaPicked(filePath);
                    } else {
                        showMessage(Strings.file_not_found);
                    }
                } else {
                    showMessage(Strings.file_path_unavailable);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as -1, which onCreateView rejects by throwing, so instances
        // must be built through newInstance.
        mediaType = getArguments().getInt("ARG_MEDIA_TYPE", -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_media_chooser, container, false);
        this.container = view.findViewById(Id.chooser_container);
        String requestedType;

        switch (mediaType) {
            case 0:
                mimeType = "video/*";
                requestedType = getString(Strings.media_type_video);
                break;
            case 1:
                mimeType = "*/*";
                requestedType = getString(Strings.media_type_all);
                break;
            default:
                throw new IllegalArgumentException((mediaType) + " is unknown data type");
        }

        TextView textView = view.findViewById(Id.chooser_label);
        // The label is lowercased before it is inserted into the select_format string.
        textView.setText(getString(Strings.select_format, requestedType.toLowerCase()));

        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
            }
        });

        return view;
    }

    @Override
    public boolean isSelectable() {
        // Reports that this page offers no item selection.
        return false;
    }

    @Override
    public void notifyMediaPicked(String... paths) {
        // For type 1, a file whose getMediaType is not 2 and that has a non-empty extension shows a
        // warning and is not passed on. Files without an extension go through unchanged.
        if (mediaType == 1) {
            // This local shadows the field: the field decides whether the check runs, and this
            // holds what getMediaType returns for the first path.
            int mediaType = FileUriHelper.getMediaType(paths[0]);
            if (mediaType != 2) {
                String extension = FileUriHelper.getExtension(paths[0]);
                if (!TextUtils.isEmpty(extension)) {
                    new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                            .setTitle(getString(Strings.media_warning_title))
                            .setMessage(getString(Strings.media_warning_message))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                // The OK button only dismisses the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setCancelable(true)
                            .create()
                            .show();
                    // Returning here keeps the path from reaching the superclass.
                    return;
                }
            }
        }

        // Only the first path is inspected above, but all paths are forwarded together.
        super.notifyMediaPicked(paths);
    }
}
