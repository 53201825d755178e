/*
 * Plays one local audio file inside a compact, full-width dialog fragment, or hands the file to
 * another app through a system chooser. The static show() entry point turns a path into a file Uri
 * and can try an external chooser first. Otherwise it adds a single fragment under TAG, after
 * removing any earlier one. The lifecycle drives the rest: onCreate resolves the path from the
 * arguments, onActivityCreated fills title, artist and art from MediaStore and prepares the
 * MediaPlayer, and the first onResume starts playback. Starting and pausing both go through
 * startPlayback and pausePlayback, which share the audio focus state, the keep-screen-on flag and
 * the 100 ms progress updater. A load or playback error releases the player and swaps the fragment
 * for an error dialog that offers an external app.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;

import imaging.ImageOptions;
import common.AppSettings;
import files.FileUriHelper;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Reaching the end of the track calls pausePlayback(true) through onCompletion. That resets the
 * button icon, stops the progress updates and abandons audio focus.
 */
public class MusicPlayerFragment extends DialogFragment implements
        MediaPlayer.OnCompletionListener {

    /**
     * albumArtUri appends a MediaStore ALBUM_ID to this base, so album 42 becomes this Uri
     * followed by /42.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final String ARG_FILE_URI = "ARG_FILE_URI";
    private static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Also used as the fragment tag, so removePreviousPlayer can find an earlier player added by
     * createAndShow and remove it.
     */
    private static final String TAG = "MusicPlayer";

    private FrameLayout playerContainer;
    private ImageView albumArtView;
    private TextView titleView;
    private AppCompatSeekBar seekBar;
    private TextView timeView;
    private ImageView playPauseButton;

    /**
     * Set only by createAndShow through setContext, so it is null on an instance created any other
     * way. The error dialog and Toast code check for null before using it.
     */
    private Context context;
    /**
     * The current error dialog, kept so that a second error dismisses the first dialog before
     * building a new one.
     */
    private AlertDialog dialog;
    private MediaPlayer mediaPlayer;
    private TextView artistView;
    private String filePath;
    private String title;
    /**
     * formatter writes into formatBuilder, and formatTime clears the builder before each call. One
     * pair therefore serves every time update. Both are created in onActivityCreated, so
     * formatTime must not run earlier.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private AudioManager audioManager;
    /**
     * Holds the last requestAudioFocus result, or -1 after focus is abandoned. A granted request
     * returns AUDIOFOCUS_REQUEST_GRANTED, whose value 1 equals AUDIOFOCUS_GAIN, so the comparisons
     * with AUDIOFOCUS_GAIN treat a grant as holding focus.
     */
    private int audioFocusState = -1;
    /**
     * Bound to the Looper of the thread that constructs the fragment; progressUpdater is posted
     * and removed on it.
     */
    private final Handler handler = new Handler();
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so the
     * abandon matches the earlier request.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // A transient loss pauses without abandoning focus, so audioFocusState keeps
                    // its last value and AUDIOFOCUS_GAIN can start playback again.
                    pausePlayback(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss gives focus up, so the next play asks for it again.
                    pausePlayback(true);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Uses force false, so playback resumes only while audioFocusState still holds
                    // the granted value.
                    startPlayback(false);
                    break;
            }
        }
    };
    /**
     * Cleared after the first onResume has started playback.
     */
    private boolean autoStart = true;

    /**
     * Repaints the seek position and the time every 100 ms by reposting itself. startPlayback
     * posts it, and pausePlayback and onStartTrackingTouch remove it, which ends the chain.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            updateTimeLabel();
            handler.postDelayed(progressUpdater, 100);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by progressUpdater arrives with fromUser false and is ignored here, so
            // it never loops back into seekTo.
            if (mediaPlayer != null && fromUser) {
                mediaPlayer.seekTo(progress);
                updateTimeLabel();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the updater during a drag so it does not pull the thumb back to the playing
            // position.
            handler.removeCallbacks(progressUpdater);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts updates only while playing; after a drag on a paused track, updates stay
            // off until the next start.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.post(progressUpdater);
            }
        }
    };

    /**
     * A null path gives a null Uri, and no title is passed. Returns null when an external chooser
     * was started, otherwise the fragment that was added.
     */
    public static MusicPlayerFragment show(AppCompatActivity activity, String path, boolean showChooser) {
        Uri uri = null;
        if (path != null) {
            uri = Uri.fromFile(new File(path));
        }
        return createAndShow(activity, uri, null, showChooser);
    }

    private static MusicPlayerFragment createAndShow(AppCompatActivity activity, Uri uri, String title, boolean showChooser) {

        // A null activity is rejected before anything else runs.
        if (activity == null) {
            throw new IllegalArgumentException();
        }

        // The external app is tried first only when showChooser is true. If startActivity throws
        // ActivityNotFoundException, it is ignored and the built-in player is shown instead.
        if (showChooser) {
            String path = FileUriHelper.getPath(activity, uri);
            Intent intent = createViewIntent(activity, path);

            try {
                activity.startActivity(
                        Intent.createChooser(
                                intent,
                                activity.getString(StringRes.CHOOSER_TITLE)
                        )
                );
                // null tells the caller that no player fragment was created.
                return null;

            } catch (android.content.ActivityNotFoundException ignored) {

            }
        }

        MusicPlayerFragment fragment = new MusicPlayerFragment();
        // The only place the context field is set.
        fragment.setContext(activity);
        Bundle args = new Bundle();

        args.putParcelable(ARG_FILE_URI, uri);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.setStyle(
                STYLE_NO_TITLE,
                ThemeRes.DIALOG_THEME
        );

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Keeps a single player: any earlier fragment under TAG is dismissed and removed before
        // the new one is added.
        removePreviousPlayer(fragmentManager);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(fragment, TAG);
        // commitAllowingStateLoss lets show run even after the activity has saved its state; the
        // transaction may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        return fragment;
    }

    private static void removePreviousPlayer(FragmentManager fragmentManager) {
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing != null) {
            ((DialogFragment) existing).dismiss();
            fragmentManager.beginTransaction()
                    .remove(existing)
                    .commit();
        }
    }

    private static Intent createViewIntent(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(FileUriHelper.toUri(file, context), "audio/*");

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setDataAndType(FileUriHelper.toUri(file, context), "*/*");
        }

        int flags;
        // NEW_DOCUMENT on API 21 and later, NEW_TASK before, so the external viewer opens in its
        // own task or document rather than stacking on this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        intent.addFlags(flags);
        // The read grant lets the receiving app open the Uri from FileUriHelper.toUri when that
        // Uri is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the storage permission request started in hasStoragePermission()
        if (requestCode == 1) {
            // Any other result, including a cancel, closes the player.
            if (resultCode == Activity.RESULT_OK) {
                loadMediaInfo();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // An empty or null resolved path throws below, so a fragment without a usable file never
        // reaches onCreateView.
        filePath = FileUriHelper.getPath(getActivity(), (Uri) args.getParcelable(ARG_FILE_URI));
        title = args.getString(ARG_TITLE);

        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("file uri should not be null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.MUSIC_PLAYER, container, false);

        albumArtView = view.findViewById(ViewRes.ALBUM_ART);
        titleView = view.findViewById(ViewRes.TITLE);
        artistView = view.findViewById(ViewRes.ARTIST);
        playerContainer = view.findViewById(ViewRes.PLAYER_CONTAINER);
        playPauseButton = view.findViewById(ViewRes.PLAY_PAUSE);
        seekBar = view.findViewById(ViewRes.SEEK_BAR);
        timeView = view.findViewById(ViewRes.TIME);

        // startPlayback and pausePlayback use audioManager, so neither may run before
        // onCreateView.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // A tap anywhere on the container toggles playback.
        playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Playback starts once, on the first onResume() after the view is set up, not on every later
        // onResume().
        autoStart = true;
        formatBuilder = new StringBuilder();
        // Locale.US keeps the time digits ASCII whatever the device locale is.
        formatter = new Formatter(formatBuilder, Locale.US);

        // Needs the views found in onCreateView, which runs before this callback.
        loadMediaInfo();
    }

    @Override
    public void onResume() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // 114 dp in pixels; at 480 dpi this is 114 × 3 = 342 px.
                int height = (int) dpToPx(114, getActivity());

                // When the window has no attributes, new ones are built; otherwise only width and
                // height change, so the theme's other attributes are kept.
                if (params == null) {
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height);
                }
                else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = height;
                }

                window.setAttributes(params);
            }
        }

        if (autoStart) {
            // force false starts playback only if audio focus is granted.
            startPlayback(false);
            autoStart = false;
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every onPause, so leaving the screen stops playback and releases focus. A later
        // onResume does not restart it, because autoStart is already false.
        pausePlayback(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseMediaPlayer();
    }

    @Override
    public void dismiss() {
        // isAdded() guards both dismiss paths; dismissAllowingStateLoss() also swallows any failure from the super call.
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Skipped when the fragment is no longer added, which happens after showChooserDialog has
        // already dismissed it.
        if (isAdded()) {
            try {
                super.dismissAllowingStateLoss();
            }
            catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pausePlayback(true);
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT); at 320 dpi the factor is 2, so 10 dp becomes
     * 20 px.
     */
    private static float dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    private Uri albumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * Splits milliseconds into h/m/s. For example, 3 725 000 ms gives 1 h, 2 min, 5 s and prints
     * 1:02:05, while 65 000 ms prints 01:05. The hours field appears only when it is non-zero.
     */
    private String formatTime(int milliSeconds) {
        int seconds = (milliSeconds / 1000) % 60;
        int minutes = ((milliSeconds / (1000 * 60)) % 60);
        int hours = milliSeconds / (1000 * 60 * 60);
        // Without this reset, each format call would append to the previous text.
        formatBuilder.setLength(0);

        return (
                (hours > 0) ?
                        formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds) :
                        formatter.format(Locale.US, "%02d:%02d", minutes, seconds)
        ).toString();
    }

    private void updateTimeLabel() {
        // Reads the seek bar rather than the player, so during a drag the label follows the thumb.
        String text = formatTime(seekBar.getProgress());
        timeView.setText(text);
    }

    private void loadMediaInfo() {
        // Starts with the argument title, or the file name when none was given; a MediaStore match
        // overwrites it below.
        titleView.setText(!TextUtils.isEmpty(title) ? title : FileUriHelper.getFileName(filePath));
        // The placeholder art and empty artist stay in place when the lookup finds no row.
        albumArtView.setImageResource(DrawableRes.PLACEHOLDER_ICON);
        artistView.setText(null);

        // Without permission, the MediaStore lookup is skipped and this returns early; onActivityResult()
        // calls loadMediaInfo() again once permission is granted.
        if (hasStoragePermission()) {
            Cursor cursor = null;
            ContentResolver resolver = getActivity().getContentResolver();

            try {
                String[] projection = {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM_ID
                };
                // Selects the row whose DATA column equals filePath exactly. The projection order
                // fixes the column indices 1 to 3 read below.
                cursor = resolver.query(
                        MediaStore.Audio.Media.getContentUriForPath(filePath),
                        projection,
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{
                                filePath
                        },
                        null
                );

                // moveToFirst is false when nothing matched, leaving the defaults set above.
                if (cursor != null && cursor.moveToFirst()) {
                    String mediaTitle = cursor.getString(1);
                    String artist = cursor.getString(2);
                    long albumId = cursor.getLong(3);

                    // Album art loads asynchronously by ALBUM_ID, with the placeholder shown while
                    // loading and on failure.
                    Glide
                            .with(getActivity())
                            .load(albumArtUri(albumId))
                            .placeholder(DrawableRes.PLACEHOLDER_ICON)
                            .error(DrawableRes.PLACEHOLDER_ICON)
                            .centerCrop()
                            .apply(ImageOptions.ART_OPTIONS)
                            .into(albumArtView);

                    titleView.setText(mediaTitle);
                    // MediaStore's unknown-artist marker is shown as an empty artist line.
                    artistView.setText(MediaStore.UNKNOWN_STRING.equals(artist) ? null : artist);
                }
                else if (TextUtils.isEmpty(filePath)) {
                    handleError();
                    return;
                }
            }
            catch (Exception e) {
                if (TextUtils.isEmpty(filePath)) {
                    handleError();
                    return;
                }
            }
            finally {
                // Close failures are ignored so they cannot mask the result above.
                if (cursor != null) {
                    try {
                        cursor.close();
                    }
                    catch (Exception ignored) {

                    }
                }
            }
        }

        // Reached whether or not the lookup ran, so a player is prepared from the path even before
        // permission arrives. When loadMediaInfo runs again after the grant, preparePlayer
        // replaces it.
        preparePlayer(filePath);
    }

    private boolean hasStoragePermission() {
        // Asks only when AppSettings.checkPermissions is set and permissions are missing;
        // otherwise returns true at once.
        if (AppSettings.checkPermissions && !PermissionsRequestActivity.hasPermissions(getActivity())) {
            PermissionsRequestActivity.startForResult(
                    this,
                    new String[]{
                            getString(StringRes.PERMISSION_TITLE),
                            getString(StringRes.PERMISSION_MESSAGE)
                    },
                    1
            );
            // Returns false after starting the permission request; its result comes back in onActivityResult().
            return false;
        }
        return true;
    }

    private void preparePlayer(String path) {
        // A null path becomes an empty Uri instead of reaching new File(null).
        Uri uri = path == null ? Uri.parse("") : Uri.fromFile(new File(path));
        // A player made before the permission was granted is released before it is replaced.
        releaseMediaPlayer();
        // MediaPlayer.create prepares synchronously and returns null on failure, which the else
        // branch handles.
        mediaPlayer = MediaPlayer.create(getActivity(), uri);

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(false);
            // The seek bar range is the duration in milliseconds, so progress values are positions
            // that go straight to seekTo.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handleError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
        }
        else {
            handleError();
        }
    }

    private void handleError() {
        releaseMediaPlayer();
        showChooserDialog();
    }

    private void releaseMediaPlayer() {
        // Pausing first abandons focus and removes progressUpdater, so the updater does not keep
        // calling the player once it is released.
        pausePlayback(true);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayback(boolean force) {
        if (mediaPlayer == null) {
            return;
        }

        keepScreenOn();

        // Asks for focus only when it is not already held.
        if (audioFocusState != AudioManager.AUDIOFOCUS_GAIN) {
            audioFocusState = audioManager.requestAudioFocus(
                    audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            );
        }

        // force is true for a user tap, which starts playback even if the focus request was
        // denied. Automatic starts need the grant.
        if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN || force) {
            mediaPlayer.start();
            playPauseButton.setImageResource(DrawableRes.PAUSE_ICON);
            handler.post(progressUpdater);
        }
    }

    private void pausePlayback(boolean relaxFocus) {
        // A permanent pause abandons focus even when there is no player, then resets the state so
        // the next start requests it again.
        if (relaxFocus) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusState = -1;
        }

        if (mediaPlayer == null) {
            return;
        }

        clearKeepScreenOn();
        mediaPlayer.pause();
        playPauseButton.setImageResource(DrawableRes.PLAY_ICON);
        handler.removeCallbacks(progressUpdater);
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }

        // Pausing by tap gives up focus; resuming by tap forces the start.
        if (mediaPlayer.isPlaying()) {
            pausePlayback(true);
        }
        else {
            startPlayback(true);
        }
    }

    /**
     * Keeps the host window awake while playing; clearKeepScreenOn undoes this on pause. Both call
     * getActivity() directly, so the fragment must be attached.
     */
    private void keepScreenOn() {
        Activity activity = getActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        Activity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows an error dialog whose OK button offers the file to other apps through a chooser; the
     * other button does nothing beyond closing it. The dialog is built on the activity, so it
     * stays up after the finally block dismisses this fragment.
     */
    private void showChooserDialog() {
        try {
            final PackageManager packageManager = getActivity().getPackageManager();
            final Intent intent = createViewIntent(getActivity(), filePath);

            if (dialog != null) {
                // The old dialog's dismiss listener is cleared first so that dismissing it here
                // does not close the player fragment through dismissAllowingStateLoss().
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }

            dialog = new AlertDialog.Builder(getActivity(), ThemeRes.DIALOG_THEME)
                    .setMessage(getString(StringRes.ERROR_MESSAGE))
                    .setTitle(null)
                    .setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the stored context because the fragment is already
                                    // dismissed when the button is pressed. Without a context, for
                                    // example on a restored instance, nothing happens.
                                    if (intent != null && context != null) {
                                        // The chooser opens only if some installed activity
                                        // resolves the view intent.
                                        if (intent.resolveActivity(packageManager) != null) {
                                            context.startActivity(
                                                    Intent.createChooser(
                                                            intent,
                                                            context.getString(StringRes.CHOOSER_TITLE)
                                                    )
                                            );
                                        }
                                    }
                                }
                            }
                    )
                    .setNegativeButton(
                            android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }
                    )
                    .create();

            // Closing the error dialog also dismisses the fragment, if it is still added.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissAllowingStateLoss();
                }
            });
            dialog.show();
        }
        catch (Throwable e) {
            // If building or showing the dialog throws, a short Toast reports the error instead,
            // using the application context.
            if (context != null) {
                Toast.makeText(
                        context.getApplicationContext(),
                        context.getString(StringRes.ERROR_MESSAGE),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        finally {
            // The player fragment itself is dismissed whether or not the dialog could be shown
            dismissAllowingStateLoss();
        }
    }
}
