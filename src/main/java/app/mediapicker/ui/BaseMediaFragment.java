/*
 * Abstract base fragment for the media picker pages. It gives selectable subclasses an options
 * menu with an info dialog, a grid/list display-mode toggle and a single-choice dialog, and it
 * passes picked paths to the host activity. onAttach requires the host to implement
 * OnMediaClickListener, and notifyMediaPicked forwards paths to it. Menu callbacks read
 * displayMode and actionVisible. setActionVisible invalidates the menu so onPrepareOptionsMenu
 * reapplies them. Subclasses override the empty hooks (changeDisplayMode, onSelectionChanged,
 * getMediaType, clearSearch, scrollToTop) to react.
 */
package app.mediapicker.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvolix.videoplayer.player.VideoPlayer;

import app.player.MusicPlayerFragment;
import res.Array;
import res.Drawable;
import res.Id;
import res.Menus;
import res.Strings;

public abstract class BaseMediaFragment extends Fragment {
    private OnMediaClickListener listener;
    /**
     * Toggled between 0 and 1; 0 shows the SHOW_GRID title with ic_grid, and any other value shows
     * SHOW_LIST with ic_list.
     */
    private int displayMode;
    /**
     * Drives visibility of the display-mode item in onPrepareOptionsMenu; change it only through
     * setActionVisible so the menu gets refreshed.
     */
    private boolean actionVisible;
    /**
     * Index last picked in showChoiceDialog; it starts at 0 and is preselected when the dialog
     * opens again.
     */
    private int selectedIndex;

    public BaseMediaFragment() {
        displayMode = 0;
        actionVisible = false;

    }
    /**
     * Returns false without an activity, so onOptionsItemSelected reports the item unhandled. The
     * message names video only when getMediaType() is 1 and photo otherwise. While the activity is
     * finishing the dialog is not shown, yet true is still returned.
     */
    private boolean showInfoDialog() {
        if (getActivity() == null)
            return false;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(Strings.INFO_TITLE)
                .setMessage(getString(Strings.INFO_MESSAGE, getMediaType() == 1 ? getString(Strings.INFO_VIDEO) : getString(Strings.INFO_PHOTO)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return true;
    }
    /**
     * Fails fast with a descriptive ClassCastException if the host does not implement
     * OnMediaClickListener, so later picks have somewhere to go.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener = (OnMediaClickListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMediaClickListener");
        }
    }

    public abstract boolean isSelectable();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only selectable subclasses get an options menu, so the menu callbacks below run only for
        // them.
        this.setHasOptionsMenu(this.isSelectable());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Menus.media_base_actions, menu);
        // The info item is shown only when the arguments request multi-select.
        menu.findItem(Id.action_info).setVisible(this.isMultiSelect());
        // Guarded in case the inflated menu lacks the display-mode item.
        if (menu.findItem(Id.action_display_mode) != null) {
            menu.findItem(Id.action_display_mode).setTitle(this.getString(this.displayMode == 0 ? Strings.SHOW_GRID : Strings.SHOW_LIST));
            menu.findItem(Id.action_display_mode).setIcon(this.displayMode == 0 ? Drawable.ic_grid : Drawable.ic_list);
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.action_choice) {
            this.showChoiceDialog();
            return true;
        } else if (item.getItemId() == Id.action_info) {
            return this.showInfoDialog();
        } else if (item.getItemId() == Id.action_display_mode) {
            // 0 becomes 1 and any other value becomes 0. The field, title and icon change only if
            // the subclass accepts the switch. For example, MediaListFragment refuses while its
            // adapter is loading, so the mode stays put and false is returned.
            int newMode = this.displayMode != 0 ? 0 : 1;
            boolean changed = this.changeDisplayMode(newMode);
            if (changed) {
                this.displayMode = newMode;
                item.setTitle(this.getString(newMode == 0 ? Strings.SHOW_GRID : Strings.SHOW_LIST));
                item.setIcon(this.displayMode == 0 ? Drawable.ic_grid : Drawable.ic_list);
            }

            return changed;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs again after invalidateOptionsMenu, reapplying visibility, title and icon from the
     * current fields.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
       menu.findItem(Id.action_display_mode).setVisible(this.actionVisible);
        if (menu.findItem(Id.action_display_mode) != null) {
            menu.findItem(Id.action_display_mode).setTitle(this.getString(this.displayMode == 0 ? Strings.SHOW_GRID : Strings.SHOW_LIST));
            menu.findItem(Id.action_display_mode).setIcon(this.displayMode == 0 ? Drawable.ic_grid : Drawable.ic_list);
        }

    }

    public void onSelectionChanged() {

    }


    /**
     * The default accepts every change; overriding fragments return false to veto a switch.
     */
    public boolean changeDisplayMode(int mode) {
        return true;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }


    /**
     * -1 means no specific type; showInfoDialog treats every value other than 1 the same way.
     */
    public int getMediaType() {
        return -1;
    }

    /**
     * Missing arguments or a missing ARG_MULTI_SELECT key both mean single selection.
     */
    public boolean isMultiSelect() {
        Bundle args = this.getArguments();
        return args != null && args.getBoolean("ARG_MULTI_SELECT", false);
    }

    public void clearSearch() {

    }

    public void scrollToTop() {

    }

     /**
      * Type 0 starts the video player and type 1 shows the music player, whose call requires an
      * AppCompatActivity host. Other types return false, so callers such as onItemLongClick report
      * the event unhandled.
      */
     boolean openMedia(int type, String mediaPath, String title )
    {
        switch (type) {
            case 0:
                VideoPlayer.start(getActivity(), mediaPath,title, false);
                return true;
            case 1:
                MusicPlayerFragment.show((AppCompatActivity)getActivity(),mediaPath,false);
                return true;
            default:
                return false;
        }

    }
    /**
     * The null check covers calls made before onAttach has stored the host.
     */
    public void notifyMediaPicked(String... paths) {
        if(this.listener != null) {
            this.listener.onMediaPicked(paths);
        }

    }

    /**
     * The menu is invalidated only on a real change. Without an activity the flag still updates
     * and takes effect at the next menu preparation.
     */
    public void setActionVisible(boolean visible) {
        if(this.actionVisible != visible) {
            this.actionVisible = visible;
            if(this.getActivity() != null) {
                this.getActivity().invalidateOptionsMenu();
            }
        }

    }

    /**
     * Choosing an entry dismisses the dialog, stores its index and calls the onSelectionChanged
     * hook; cancelling leaves selectedIndex unchanged.
     */
    public void showChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setSingleChoiceItems(this.getResources().getStringArray(Array.display_mode_options), this.selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BaseMediaFragment.this.selectedIndex = which;
                BaseMediaFragment.this.onSelectionChanged();
            }
        }).setTitle(Strings.CHOOSE_TITLE).setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Implemented by the host activity and checked in onAttach; receives one or more file paths.
     */
    public interface OnMediaClickListener {
        void onMediaPicked(String... paths);
    }
}
