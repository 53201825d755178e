/*
 * Shows a searchable list of media rows loaded through a cursor loader. The user picks one row by
 * tap, or several through an action mode started by a long click. loadMedia checks permissions,
 * then starts or restarts loader 1 with the current filterText; the loader callbacks swap the
 * cursor into the adapter and prune the selection with updateSelection. Search edits,
 * swipe-to-refresh, a granted permission result and onSelectionChanged all lead into loadMedia. A
 * pick sets needsReset so that onPause and onStop end the action mode and clear the search box.
 */
package app.mediapicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.mediapicker.view.widget.recyclerfastscroll.RecyclerFastScroller;

import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapter.MediaAdapter;
import app.adapter.MediaSelection;
import loader.MediaCursorLoader;
import res.Color;
import res.Drawable;
import res.Id;
import res.Layout;
import res.Menus;
import res.Strings;

/**
 * Cursor columns are read by position: 0 is the title, 4 the path and 9 the id, so the loader's
 * rows must keep that order.
 */
public class MediaGridFragment extends BaseMediaFragment {

    RecyclerView recyclerView;
    RecyclerFastScroller fastScroller;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Loading indicator shown in place of the list while the adapter has no rows.
     */
    RelativeLayout emptyView;
    EditText searchBox;
    /**
     * The action mode used to interact media when one or more items were selected.
     */
    ActionMode actionMode;

    /**
     * Adapter used to display and select the list items.
     */
    MediaAdapter adapter;

    /**
     * ActionMode callback used to interact the media when one or more media were selected.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Passes every selected path at once; notifyMediaPicked then marks the page for reset.
            if (item.getItemId() == Id.action_pick) {
                notifyMediaPicked(adapter.getSelectedNames());
                return true;
            } else if (item.getItemId() == Id.action_choice) {
                showChoiceDialog();
                return true;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The media_selection menu supplies the action_pick and action_choice ids handled
            // above.
            getActivity().getMenuInflater().inflate(Menus.media_selection, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The activity is only touched while the fragment is attached.
            if (isAdded()) {
                ((MediaPickActivity)getActivity()).animateBackgroundColor();
            }
            if (adapter != null) {
                // Ending the mode always drops the selection, so the other methods clear a
                // selection by finishing the mode when one is open.
                adapter.clearSelection();
            }
            // Clearing the field lets the next long click start a new mode.
            MediaGridFragment.this.actionMode = null;
        }
    };

    /**
     * Returns true when permissions are held; otherwise it launches the request screen with code
     * 10 and returns false, and the reload happens in onActivityResult once the result is OK.
     */
    private boolean checkPermissions(){
        String explanation = getString(Strings.permission_explanation, getString(Strings.permission_label));
        String permissionName = getString(Strings.permission_name, getString(Strings.permission_label));
        if(!PermissionsRequestActivity.hasPermissions(getActivity())){
            PermissionsRequestActivity.startForResult(this, new String[]{explanation, permissionName}, 10);
            return false;
        }
        return true;
    }

    /**
     * Trimmed search text; an empty string means no filter and is also the condition for enabling
     * swipe-to-refresh.
     */
    private String filterText = "";

    /**
     * The loader's callbacks used to load the media files on background thread.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            // The loading view replaces the list only when nothing is displayed yet, so a reload
            // keeps the old items on screen until the new ones arrive.
            if(adapter == null || adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }

            adapter.setLoading(true);

            String filter = null;
            if (bundle != null) {
                // loadMedia always puts ARG_FILTER, so with no search the loader gets an empty
                // string rather than null.
                filter = bundle.getString("ARG_FILTER");
            }

            // The query type and getSelectedIndex both feed the query, so a change to either only
            // takes effect on the next load.
            return MediaCursorLoader.create(getActivity(), filter, getQueryType(), getSelectedIndex());
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            loadFinished(loader, (Cursor)o);

        }

        public void loadFinished(Loader loader, Cursor cursor) {
            // View updates are skipped once the fragment is no longer added.
            if (!isAdded()) {
                return;
            }

            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.swapCursor(cursor);
            // The selection is pruned after the swap so it is checked against the new rows.
            updateSelection(cursor);
            adapter.setLoading(false);

            // Stops the pull-to-refresh spinner however the load was started.
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            if (!isAdded()) {
                return;
            }

            // The loader is about to release its data, so the adapter drops its cursor reference.
            adapter.swapCursor(null);
        }
    };

    /**
     * Drops selected ids that no longer belong, then ends the action mode if nothing is left or
     * updates its count title.
     */
    private void updateSelection(Cursor data) {
        if (adapter == null || adapter.getSelectedCount() == 0) {
            return;
        }

        boolean emptySearch = TextUtils.isEmpty(filterText);
        boolean update = false;
        // Without a filter, the new cursor is the reference: each selected id not found in column
        // 9 of its rows is removed.
        if (emptySearch) {
            if (data != null && data.moveToFirst()) {
                List<Long> ids = new ArrayList<>();
                do {
                    ids.add(data.getLong(9));
                } while (data.moveToNext());

                Iterator<Long> iterator = adapter.getSelectedIds().iterator();
                while (iterator.hasNext()) {
                    // List.contains makes this a linear scan for each selected id.
                    if (!ids.contains(iterator.next())) {
                        iterator.remove();
                        update = true;
                    }
                }
            } else {
                // An empty cursor ends the whole selection; finishing the mode clears the adapter
                // through onDestroyActionMode, so clearSelection is called directly only when no
                // mode is open.
                if (actionMode != null) {
                    actionMode.finish();
                } else {
                    adapter.clearSelection();
                }
                return;
            }
        } else {
            // With a filter active, rows missing from the cursor stay selected; an id is dropped
            // only when its path is empty or the file no longer exists.
            Iterator<Long> iterator = adapter.getSelectedIds().iterator();
            while (iterator.hasNext()) {
                String path = adapter.getNameForId(iterator.next());
                if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
                    iterator.remove();
                    update = true;
                }
            }

        }

        // Example: with three selected and one removed, the title becomes 2 and the list redraws;
        // if all three go, the mode ends.
        if (update) {
            int size = adapter.getSelectedCount();
            if (size == 0) {
                if (actionMode != null) {
                    actionMode.finish();
                } else {
                    adapter.clearSelection();
                }
            } else {
                if (actionMode != null) {
                    actionMode.setTitle(String.valueOf(size));
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getMediaType() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    /** The MediaStore media type that this grid lists. */
    private int getQueryType() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void onSelectionChanged() {
        // A selection change reported elsewhere reloads the list with the current filter.
        loadMedia();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load waits until the activity exists, since loadMedia needs it for the loader
        // manager.
        loadMedia();
    }

    /**
     * Loads the media list from the background thread.
     */
    private void loadMedia() {
        // The permission check may start the request screen; loading then waits for
        // onActivityResult.
        if(!checkPermissions()) return;
        if(getActivity() == null) return;

        Bundle arguments = new Bundle();
        arguments.putString("ARG_FILTER", filterText);
        LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        // Loader id 1 is reused: the first call creates it, and later calls restart it so the new
        // filter takes effect.
        if (loaderManager.getLoader(1) == null) {
            loaderManager.initLoader(1, arguments, loaderCallbacks);
        } else {
            loaderManager.restartLoader(1, arguments, loaderCallbacks);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 matches the request in checkPermissions; other codes are ignored here and not
        // passed to super.
        if(requestCode == 10){
            if (resultCode == Activity.RESULT_OK) {
                loadMedia();
            } else {
                if(getActivity() == null) return;

                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(Strings.permission_denied), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // A denied permission closes the whole activity after the toast.
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_media_grid, container, false);

        recyclerView = view.findViewById(Id.media_list);
        fastScroller = view.findViewById(Id.fast_scroller);
        swipeRefresh = view.findViewById(Id.swipe_refresh);
        emptyView = view.findViewById(Id.loading_view);
        searchBox = view.findViewById(Id.search_box);

        if (getActivity() != null) {
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), Color.refresh_color));
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMedia();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity().getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), Drawable.list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The placeholder stays 0 when no ARG_PLACE_HOLDER argument is supplied.
        int placeHolder = 0;
        if (getArguments() != null) {
            placeHolder = getArguments().getInt("ARG_PLACE_HOLDER", 0);
        }

        // The adapter starts without a cursor; rows arrive through onLoadFinished.
        adapter = new MediaAdapter(getActivity(), null, placeHolder);
        adapter.setEmptyView(view.findViewById(Id.empty_view));
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);

        fastScroller.setOnHandleTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Refresh is disabled while the fast-scroll handle is dragged so the drag is not
                // taken as a pull-to-refresh, and re-enabled on release unless a search is active.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    swipeRefresh.setEnabled(TextUtils.isEmpty(filterText));
                }

                // Returning false leaves the touch to the fast scroller's own handling.
                return false;
            }
        });
        fastScroller.attachRecyclerView(recyclerView);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Edits that only change leading or trailing spaces do not trigger a reload.
                if (filterText.equals(charSequence.toString().trim())) return;
                filterText = charSequence.toString().trim();
                // Refresh is only allowed while no search text is active.
                swipeRefresh.setEnabled(TextUtils.isEmpty(filterText));
                loadMedia();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }

    @Override
    public void scrollToTop() {
        // Only scrolls when the list is shown and has items; during a first load the list is
        // invisible.
        if (recyclerView != null && adapter != null && recyclerView.getVisibility() == View.VISIBLE && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void clearSearch() {
        if (searchBox == null) return;
        if (!TextUtils.isEmpty(searchBox.getText())) {
            // Clearing the text fires onTextChanged, which empties filterText and reloads.
            searchBox.setText(null);
        }

        if(actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Once the page is no longer visible after a pick, the selection ends, the search is
        // cleared and the flag is reset.
        if (needsReset) {
            if (actionMode != null) {
                actionMode.finish();
            }

            if (searchBox != null && !TextUtils.isEmpty(searchBox.getText())) {
                searchBox.setText(null);
            }

            needsReset = false;
        }
    }

    /**
     * Indicates whether search box reset is needed
     */
    private boolean needsReset;

    @Override
    public void notifyMediaPicked(String... paths) {
        // Set before forwarding so the next onPause and onStop reset the page.
        needsReset = true;

        super.notifyMediaPicked(paths);
    }

    @Override
    public void onPause() {
        super.onPause();

        // onPause resets without clearing the flag, so onStop repeats the same steps and then
        // clears it.
        if (needsReset) {
            if (actionMode != null) {
                actionMode.finish();
            }

            if (searchBox != null && !TextUtils.isEmpty(searchBox.getText())) {
                searchBox.setText(null);
            }
        }
    }

    /**
     * The recycler view's item click listener.
     */
    private MediaSelection.OnItemClickListener itemListener = new MediaSelection.OnItemClickListener() {
        @Override
        public void onPreviewClick(View view, int position) {
            // Negative positions can come from views that are no longer bound and are ignored.
            // Column 4 is read as the path and column 9 as the id.
            if(position < 0) return;
            // A position without cursor data ends the click.
            Cursor data = adapter.getCursorAt(position);
            if(data == null) return;

            String path = data.getString(4);
            long id = data.getLong(9);

            // While a selection mode is open, a tap toggles the row instead of opening it, and the
            // bound view's selected mark is updated directly rather than by rebinding.
            if (actionMode != null) {
                adapter.toggleSelection(id, path);
                if (view != null) {
                    boolean isSelected = adapter.isSelected(id);
                    view.findViewById(Id.selected_mark).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                }

                int count = adapter.getSelectedCount();
                if (count == 0) {
                    // Deselecting the last row ends the mode, which also clears the adapter
                    // selection.
                    actionMode.finish();
                } else {
                    actionMode.setTitle(String.valueOf(count));
                }
                return;
            }

            String title = data.getString(0);
            // Outside selection mode, a preview click opens the media with the row title.
            openMedia(1, path, title);
        }

        @Override
        public void onItemClick(View view, int position) {
            if(position < 0) return;
            Cursor data = adapter.getCursorAt(position);
            if(data == null) return;

            String path = data.getString(4);
            long id = data.getLong(9);

            if (actionMode != null) {
                adapter.toggleSelection(id, path);
                if (view != null) {
                    boolean isSelected = adapter.isSelected(id);
                    view.findViewById(Id.selected_mark).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                }

                int count = adapter.getSelectedCount();
                if (count == 0) {
                    actionMode.finish();
                } else {
                    actionMode.setTitle(String.valueOf(count));
                }
                return;
            }

            // Outside selection mode, a tap picks this single path right away.
            notifyMediaPicked(path);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            if(position < 0) return false;
            Cursor data = adapter.getCursorAt(position);
            if(data == null) return false;

            long id = data.getLong(9);
            String path = data.getString(4);
            String title = data.getString(0);

            // With multi-select, a long click toggles the row and opens the action mode on the
            // first selection; the selected count becomes the mode title.
            if (isMultiSelect()) {
                adapter.toggleSelection(id, path);
                if (view != null) {
                    boolean isSelected = adapter.isSelected(id);
                    view.findViewById(Id.selected_mark).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                }

                int count = adapter.getSelectedCount();
                if (count == 0) {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                } else {
                    if (actionMode == null) {
                        // startSupportActionMode calls onCreateActionMode, which inflates the
                        // selection menu.
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
                    }
                    actionMode.setTitle(String.valueOf(count));
                }
                return true;
            }

            // Without multi-select, any open mode is closed and the row is opened; openMedia's
            // result becomes the long-click result.
            if (actionMode != null) {
                actionMode.finish();
            }
            return openMedia(1, path, title);
        }
    };
}
