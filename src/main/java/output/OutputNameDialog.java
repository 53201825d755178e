/*
 * Collects an output name, artist and album in an alert dialog and, on OK, turns them into an
 * OutputInfo for the caller's listener. show() packs the folder, default title and extension into
 * the fragment's arguments and keeps the listener on the instance. onCreateDialog reads those
 * arguments back, first to prefill the name field and then, in the OK handler, to build the target
 * path.
 */
package output;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galvolix.videoaudiochanger.R;

import java.io.File;

/**
 * Asks for the output's name, artist and album; OK hands back the file of that name in the app's
 * output folder (Movies/folder) with the metadata to write.
 */
public class OutputNameDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(OutputInfo data);
    }

    private static final String ARG_FOLDER = "ARG_FOLDER";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_EXT = "ARG_EXT";

    /**
     * Held only by this instance and not in the arguments, so a dialog that the framework
     * re-creates has it null, and OK then reports nothing.
     */
    private OnConfirmListener listener;

    /** folder is below the app's Movies folder ("" for that folder); theme 0 is the default one. */
    public static OutputNameDialog show(FragmentManager manager, String tag, String folder, String title, String ext,
                                        int theme, OnConfirmListener listener) {
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_EXT, ext);
        OutputNameDialog dialog = new OutputNameDialog();
        dialog.setArguments(args);
        // setStyle must come before show() so that getTheme() in onCreateDialog returns this theme
        // for the AlertDialog.
        dialog.setStyle(STYLE_NORMAL, theme);
        dialog.listener = listener;
        dialog.show(manager, tag);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_output_name, null, false);
        final EditText name = layout.findViewById(R.id.output_name);
        final EditText artist = layout.findViewById(R.id.output_artist);
        final EditText album = layout.findViewById(R.id.output_album);
        name.setText(getArguments().getString(ARG_TITLE));
        return new AlertDialog.Builder(getActivity(), getTheme())
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The folder is created before the listener check, so OK creates it even
                        // when no listener is set.
                        File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES), getArguments().getString(ARG_FOLDER));
                        dir.mkdirs();
                        String title = name.getText().toString().trim();
                        // Trimming comes first, so an entry of only spaces also falls back to the
                        // ARG_TITLE value.
                        if (title.isEmpty()) title = getArguments().getString(ARG_TITLE);
                        // Example: folder "audio", title "clip" and ext "mp3" give
                        // Movies/audio/clip.mp3 under the app's external files folder.
                        File file = new File(dir, title + "." + getArguments().getString(ARG_EXT));
                        if (listener != null) {
                            listener.onConfirm(new OutputInfo(file.getPath(), title, artist.getText().toString().trim(),
                                    album.getText().toString().trim()));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
