/*
 * Shows video files from a cursor loader in a RecyclerView, with search filtering,
 * pull-to-refresh, a fast scroller and optional multi-selection in an action mode. loadMedia
 * checks the storage permission, then starts or restarts loader 2 with the current search text.
 * onCreateLoader hides the list, and loadFinished swaps the cursor into the adapter and prunes
 * stale selections. Taps pick one path or toggle selection, preview taps open the player, and long
 * presses start the action mode whose done item hands every selected name to the host. The
 * adapter, actionMode, searchFilter and selectionStarted fields are shared by all these callbacks.
 */
package app.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.mediapicker.view.widget.recyclerfastscroll.RecyclerFastScroller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.adapter.MediaAdapter;
import app.adapter.MediaSelection;
import androidx.loader.content.Loader;
import logging.Logger;
import loader.MediaCursorLoader;
import res.Color;
import res.Id;
import res.Layout;
import res.Menus;
import res.Strings;

public class MediaListFragment extends BaseMediaFragment {
    MediaAdapter adapter;
    /**
     * Non-null only while the selection bar is active. It is set in onItemLongClick and cleared in
     * onDestroyActionMode, and while it is set, taps toggle selection instead of picking.
     */
    ActionMode actionMode;
    /**
     * Holds the trimmed search text. It starts empty so the first load is unfiltered and the
     * TextWatcher comparison never meets null.
     */
    private String searchFilter = "";
    /**
     * Set once a path has been handed to the host; onPause then ends the action mode, clears the
     * search box and resets the flag.
     */
    private boolean selectionStarted;
    RecyclerView recyclerView;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    RelativeLayout emptyView;
    EditText searchBox;
    RecyclerFastScroller fastScroller;

    /**
     * Returns true when permission is already held. Otherwise it launches the permission screen
     * with a title and message rationale under request code 11 and returns false. loadMedia then
     * waits until onActivityResult sees RESULT_OK.
     */
    private boolean checkStoragePermission() {
        String rationalTitle = this.getString(Strings.PERMISSION_TITLE, this.getString(Strings.APP_NAME));
        String rationalMessage = this.getString(Strings.PERMISSION_MESSAGE, this.getString(Strings.APP_NAME));
        if (!PermissionsRequestActivity.hasPermissions(this.getActivity())) {
            String[] rationale = new String[]{rationalTitle, rationalMessage};
            PermissionsRequestActivity.startForResult(this, rationale, 11);
            return false;
        }
        return true;
    }

    /**
     * Keeps the selection consistent with freshly loaded data, and does nothing when nothing is
     * selected. A filtered cursor lacks the rows hidden by the search, so checking ids against it
     * would drop them. With a filter, each selected id is therefore kept only if its stored name
     * is an existing file. Without a filter, only ids found in the cursor survive.
     */
    private void updateSelection(Cursor cursor) {
        if (this.adapter == null || this.adapter.getSelectedCount() == 0) {
            return;
        }
        boolean removed = false;
        Iterator iterator;
        Long val;
        String item;
        if (!TextUtils.isEmpty(this.searchFilter)) {
            iterator = this.adapter.getSelectedIds().iterator();

            while (iterator.hasNext()) {
                val = (Long) iterator.next();
                item = this.adapter.getNameForId(val);
                if (TextUtils.isEmpty(item) || !(new File(item)).exists()) {
                    iterator.remove();
                    removed = true;
                }
            }
        } else {
            // A null or empty cursor leaves nothing selectable. Finishing the action mode clears
            // the selection through onDestroyActionMode; otherwise the adapter is cleared
            // directly.
            if (cursor == null || !cursor.moveToFirst()) {
                if (this.actionMode != null) {
                    this.actionMode.finish();
                } else {
                    this.adapter.clearSelection();
                }
                return;
            }

            ArrayList values = new ArrayList();


            do {
                values.add(Long.valueOf(cursor.getLong(9)));
            } while (cursor.moveToNext());
            // For example, cursor ids 5 and 7 with selected ids 5 and 9 leave only 5 selected, and
            // the title becomes 1.
            iterator =   this.adapter.getSelectedIds().iterator();

            while (iterator.hasNext()) {
                 val = (Long) iterator.next();
                if (!values.contains(val)) {
                    iterator.remove();
                    removed = true;
                }
            }
        }

        // Only acts when something was pruned. Zero remaining ends the selection; otherwise the
        // count title is updated and rows are redrawn so dropped check marks disappear.
        if (removed) {
            int count = this.adapter.getSelectedCount();
            if (count == 0) {
                if (this.actionMode != null) {
                    this.actionMode.finish();
                } else {
                    this.adapter.clearSelection();
                }
            } else {
                if (this.actionMode != null) {
                    this.actionMode.setTitle(String.valueOf(count));
                }

                this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Loader id 2 is reused: the first call initialises it and later calls restart it, because
     * initLoader on an existing loader would keep the old filter bundle.
     */
    private void loadMedia() {
        if (checkStoragePermission() && getActivity()!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("ARG_FILTER", this.searchFilter);
            LoaderManager loaderManager = this.getActivity().getSupportLoaderManager();
            if (loaderManager.getLoader(2) == null) {
                loaderManager.initLoader(2, bundle, loaderCallbacks);
            } else {
                loaderManager.restartLoader(2, bundle, loaderCallbacks);
            }

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used by checkStoragePermission. On denial a centred toast is
        // shown and the host activity is closed, since the list cannot load without access.
        if (requestCode == 11) {
            Logger.debug("MediaPicker", "Grant Permission Result: " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                this.loadMedia();
            } else {
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(Strings.PERMISSION_DENIED), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                this.getActivity().finish();
            }
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Layout.fragment_media_list, container, false);
        this.recyclerView = v.findViewById(Id.recycler_view);
        this.fastScroller = v.findViewById(Id.fast_scroller);
        this.swipeRefresh = v.findViewById(Id.swipe_refresh);
        this.emptyView = v.findViewById(Id.empty_layout);
        this.searchBox = v.findViewById(Id.search_box);
        // The adapter starts without a cursor; loadFinished supplies one later.
        this.adapter = new MediaAdapter(this.getActivity(), null);
        this.adapter.setEmptyView(v.findViewById(Id.empty_view));
        this.adapter.setListener(this.itemClickListener);
        this.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this.getActivity(), Color.accent));
        this.swipeRefresh.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                MediaListFragment.this.loadMedia();
            }
        });
        this.recyclerView.setHasFixedSize(true);
        // Applies layout mode 0, matching the base fragment's initial displayMode.
        this.changeDisplayMode(0);
        // While the fast-scroll handle is held, pull-to-refresh is disabled and any spinner
        // stopped, so the drag is not taken as a refresh. Returning false leaves the touch to the
        // scroller.
        this.fastScroller.setOnHandleTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    MediaListFragment.this.swipeRefresh.setRefreshing(false);
                    MediaListFragment.this.swipeRefresh.setEnabled(false);
                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    MediaListFragment.this.swipeRefresh.setEnabled(true);
                }

                return false;
            }
        });
        this.fastScroller.attachRecyclerView(this.recyclerView);
        this.searchBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reloads only when the trimmed text really changes, so typing trailing spaces
                // triggers no query. Pull-to-refresh stays enabled only while the filter is empty.
                if (!MediaListFragment.this.searchFilter.equals(charSequence.toString().trim())) {
                    MediaListFragment.this.searchFilter = charSequence.toString().trim();
                    MediaListFragment.this.swipeRefresh.setEnabled(TextUtils.isEmpty(MediaListFragment.this.searchFilter));
                    MediaListFragment.this.loadMedia();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        // After a pick, any action mode is ended and the search text is cleared, as in onPause.
        if (this.selectionStarted) {
            if (this.actionMode != null) {
                this.actionMode.finish();
            }
            if (this.searchBox != null && !TextUtils.isEmpty(this.searchBox.getText())) {
                this.searchBox.setText(null);
            }
        }

    }

    /**
     * The new dialog index reaches the query through getSelectedIndex in onCreateLoader, so
     * reloading is enough to apply it.
     */
    public void onSelectionChanged() {
        this.loadMedia();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens once the activity exists; the display-mode item is then made
        // visible through the base class.
        this.loadMedia();
        this.setActionVisible(true);
    }

    public boolean changeDisplayMode(int displayMode) {
        // Refuses while a load is running, so the base onOptionsItemSelected keeps the old mode
        // and returns false.
        if (this.adapter != null && !this.adapter.isLoading()) {
            this.adapter.setLayoutMode(this.recyclerView, displayMode);
            return true;
        } else {
            return false;
        }
    }

    public void onPause() {
        super.onPause();
        // Resets selectionStarted so the cleanup runs once per pick.
        if (this.selectionStarted) {
            if (this.actionMode != null) {
                this.actionMode.finish();
            }

            if (this.searchBox != null && !TextUtils.isEmpty(this.searchBox.getText())) {
                this.searchBox.setText(null);
            }

            this.selectionStarted = false;
        }

    }

    public int getMediaType() {
        return 0;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Clearing the text fires the TextWatcher, which reloads with an empty filter; the action mode
     * is also ended.
     */
    public void clearSearch() {
        if (this.searchBox == null) {
            return;
        }
         if (!TextUtils.isEmpty(this.searchBox.getText())) {
            this.searchBox.setText(null);
        }

        if (this.actionMode != null) {
            this.actionMode.finish();
        }

    }


    public void scrollToTop() {
        // Scrolls only when the list is visible and non-empty, so nothing happens while a load has
        // hidden it.
        if ( recyclerView != null &&
                adapter != null &&
                recyclerView.getVisibility() == View.VISIBLE &&
                adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void notifyMediaPicked(String... paths) {
        // Marks that a pick happened before forwarding, so onPause and onDestroy know to reset
        // selection and search.
        this.selectionStarted = true;
        super.notifyMediaPicked(paths);
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MediaListFragment.this.getActivity().getMenuInflater().inflate(Menus.media_list_actions, menu);
            return true;
        }

        // Returning false tells the framework the menu needs no update after creation.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Done sends every selected name to the host in one call.
            if (item.getItemId() == Id.action_done) {
                MediaListFragment.this.notifyMediaPicked(MediaListFragment.this.adapter.getSelectedNames());
                return true;
            } else {
                if (item.getItemId() == Id.action_choice) {
                    MediaListFragment.this.showChoiceDialog();
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Every finish() call in this class ends here, making this the single place where the
        // selection is cleared and actionMode reset to null. The background animation casts the
        // host to MediaPickActivity.
        public void onDestroyActionMode(ActionMode mode) {
            if (MediaListFragment.this.isAdded()) {
                ((MediaPickActivity) MediaListFragment.this.getActivity()).animateBackgroundColor();
            }

            if (MediaListFragment.this.adapter != null) {
                MediaListFragment.this.adapter.clearSelection();
            }

            MediaListFragment.this.actionMode = null;
        }
    };
    private MediaSelection.OnItemClickListener itemClickListener = new MediaSelection.OnItemClickListener() {
        // In action mode a preview tap toggles selection like a normal tap; otherwise it opens the
        // video instead of picking it.
        public void onPreviewClick(View v, int position) {
            Cursor cursor = MediaListFragment.this.adapter.getCursorAt(position);
            if (cursor == null) {
                return;
            }

            // Column 4 is the file path, column 9 the id and column 0 the title passed to the player.
            String filePath = cursor.getString(4);
            long id = cursor.getLong(9);
            if (MediaListFragment.this.actionMode != null) {
                MediaListFragment.this.adapter.toggleSelection(id, filePath);
                if (v != null) {
                    boolean selected = MediaListFragment.this.adapter.isSelected(id);
                    v.findViewById(Id.check_icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }

                int selectedCount = MediaListFragment.this.adapter.getSelectedCount();
                // Deselecting the last item ends the action mode, which clears the selection;
                // otherwise the title shows the new count.
                if (selectedCount == 0) {
                    MediaListFragment.this.actionMode.finish();
                } else {
                    MediaListFragment.this.actionMode.setTitle(String.valueOf(selectedCount));
                }

            } else {
                String title = cursor.getString(0);
                MediaListFragment.this.openMedia(0, filePath, title);
            }
        }

        public void onItemClick(View v, int position) {
            // Negative positions are ignored, as is a position whose cursor cannot be obtained.
            if (position < 0) {
                return;
            }

            Cursor cursor = MediaListFragment.this.adapter.getCursorAt(position);
            if (cursor == null) {
                return;
            }

            String filePath = cursor.getString(4);
            long id = cursor.getLong(9);
            if (MediaListFragment.this.actionMode != null) {
                MediaListFragment.this.adapter.toggleSelection(id, filePath);
                if (v != null) {
                    boolean selected = MediaListFragment.this.adapter.isSelected(id);
                    v.findViewById(Id.check_icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }

                int selectedCount = MediaListFragment.this.adapter.getSelectedCount();
                if (selectedCount == 0) {
                    MediaListFragment.this.actionMode.finish();
                } else {
                    MediaListFragment.this.actionMode.setTitle(String.valueOf(selectedCount));
                }

            } else {
                // Outside action mode a tap picks this single file and notifies the host at once.
                MediaListFragment.this.notifyMediaPicked(filePath);
            }
        }

        public boolean onItemLongClick(View v, int position) {
            if (position < 0) {
                return false;
            }

            Cursor cursor = MediaListFragment.this.adapter.getCursorAt(position);
            if (cursor == null) {
                return false;
            }

            long id = cursor.getLong(9);
            String filePath = cursor.getString(4);
            String title = cursor.getString(0);
            // Only multi-select arguments allow selection. The first long press that leaves a
            // non-zero count starts the action mode, later presses toggle items, and a count of
            // zero ends it.
            if (MediaListFragment.this.isMultiSelect()) {
                MediaListFragment.this.adapter.toggleSelection(id, filePath);
                int selectedCount = MediaListFragment.this.adapter.getSelectedCount();
                if (v != null) {
                    boolean selected = MediaListFragment.this.adapter.isSelected(id);
                    v.findViewById(Id.check_icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }

                if (selectedCount == 0) {
                    if (MediaListFragment.this.actionMode != null) {
                        MediaListFragment.this.actionMode.finish();
                    }
                } else {
                    if (MediaListFragment.this.actionMode == null) {
                        MediaListFragment.this.actionMode = ((AppCompatActivity) MediaListFragment.this.getActivity()).startSupportActionMode(MediaListFragment.this.actionModeCallback);
                    }

                    MediaListFragment.this.actionMode.setTitle(String.valueOf(selectedCount));
                }

                return true;
            } else {
                // Without multi-select a long press closes any action mode and opens the player,
                // returning openMedia's result.
                if (MediaListFragment.this.actionMode != null) {
                    MediaListFragment.this.actionMode.finish();
                }

                return MediaListFragment.this.openMedia(0, filePath, title);
            }
        }
    };
    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        public Loader onCreateLoader(int id, Bundle args) {
            // The empty view is shown only when nothing is on screen yet. The list is then hidden
            // and the adapter flagged as loading until loadFinished.
            if (MediaListFragment.this.adapter == null || MediaListFragment.this.adapter.getItemCount() == 0) {
                MediaListFragment.this.emptyView.setVisibility(View.VISIBLE);
            }

            MediaListFragment.this.recyclerView.setVisibility(View.INVISIBLE);
            MediaListFragment.this.adapter.setLoading(true);
            String filter = args != null ? args.getString("ARG_FILTER") : null;
            // Queries video files using the search filter and the choice dialog's index.
            return MediaCursorLoader.create(MediaListFragment.this.getActivity(), filter, android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, MediaListFragment.this.getSelectedIndex());
        }


        public void loadFinished(Loader loader, Cursor cursor) {
            // Ignored once detached, since the views may no longer be usable. The cursor is
            // swapped in first, the selection is pruned against it, and only then is loading
            // cleared, which lets changeDisplayMode work again.
            if (!MediaListFragment.this.isAdded()) {
                return;
            }
            MediaListFragment.this.emptyView.setVisibility(View.INVISIBLE);
            MediaListFragment.this.recyclerView.setVisibility(View.VISIBLE);
            MediaListFragment.this.adapter.swapCursor(cursor);
            MediaListFragment.this.updateSelection(cursor);
            MediaListFragment.this.adapter.setLoading(false);
            Log.i("onLoadFinishedCalled", "true");
            MediaListFragment.this.swipeRefresh.setRefreshing(false);
        }

        public void onLoaderReset(Loader loader) {
            if (!MediaListFragment.this.isAdded()) {
                return;
            }
            // Releases the cursor so the adapter stops reading data the loader has reset.
            MediaListFragment.this.adapter.swapCursor(null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // The raw callback type delivers an Object, so it is cast to Cursor and forwarded.
            loadFinished(loader,(Cursor)data);
        }
    };
}
