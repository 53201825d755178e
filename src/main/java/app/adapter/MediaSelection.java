package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class which keeps tracks of current list of selected Media
 */
public abstract class MediaSelection extends ActionHelper {

    /**
     * Ids of the currently selected media items.
     */
    private List<Long> selectedIds = new ArrayList<>();

    /**
     * Names of the currently selected media items.
     */
    private Map<Long, String> selectedNames = new HashMap<>();

    /**
     * Interface that handles all possible user interaction with a media item.
     */
    public interface OnItemClickListener {

        /**
         * Called when user clicks on an item list.
         *
         * @param view     View that was clicked.
         * @param position Position of the item.
         */
        void onItemClick(View view, int position);

        /**
         * Called when user long-clicks on an item list.
         *
         * @param view     View that was clicked.
         * @param position Position of the item.
         * @return true if the long click was consumed.
         */
        boolean onItemLongClick(View view, int position);

        /**
         * Called when user clicks on the preview/check area.
         *
         * @param view     View that was clicked.
         * @param position Position of the item.
         */
        void onPreviewClick(View view, int position);
    }

    /**
     * Defined listener
     */
    private OnItemClickListener listener;

    /**
     * Constructor for this class which is delegated to parent
     *
     * @param context The current context
     * @param cursor  The cursor from which to get the data
     */
    public MediaSelection(final Context context, final Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Gets the number of currently selected media items.
     *
     * @return Number of currently selected media items.
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Gets the item click listener.
     *
     * @return Item click listener.
     */
    public OnItemClickListener getListener() {
        return listener;
    }

    /**
     * Gets the name for a given media item Id.
     *
     * @param id Media item Id we want the name for.
     * @return Cached media name, can be null.
     */
    public String getNameForId(final long id) {
        // Returns null for any id that is not currently selected.
        return selectedNames.get(id);
    }

    /**
     * Tells whether a media item is selected by the user or not.
     *
     * @param id Media item Id.
     * @return true if item is selected, false otherwise.
     */
    public boolean isSelected(final long id) {
        // This is a linear scan of the selection list.
        return selectedIds.contains(id);
    }

    /**
     * Toggles selection of a media item.
     *
     * @param id   Media item Id.
     * @param name Media item name.
     */
    public void toggleSelection(final long id, final String name) {
        // Negative ids and null or empty names are ignored, so every selected id always has a
        // non-empty name stored.
        if (id < 0 || TextUtils.isEmpty(name)) return;
        if (selectedIds.contains(id)) {
            // The long is boxed to Long, so this resolves to remove(Object) and removes by value,
            // not by index.
            selectedIds.remove(id);
            selectedNames.remove(id);
        } else {
            // Appending keeps ids in the order they were selected, and getSelectedNames follows
            // that order.
            selectedIds.add(id);
            selectedNames.put(id, name);
        }
    }

    /**
     * Clears any existing selection.
     */
    public void clearSelection() {
        // When no ids are selected, notifyDataSetChanged is not called; names are still cleared.
        if (selectedIds.isEmpty()) {
            selectedNames.clear();
            return;
        }
        selectedIds.clear();
        selectedNames.clear();
        notifyDataSetChanged();
    }

    /**
     * Gets a string array with the names of the current selected media items.
     *
     * @return String array with the names of the current selected media items.
     */
    public String[] getSelectedNames() {
        // The array length equals the selection size and follows selection order. No entry is
        // null, since toggleSelection stores a name for each id.
        String[] result = new String[selectedIds.size()];
        int i = 0;
        for (Long id : selectedIds) {
            result[i] = selectedNames.get(id);
            i++;
        }
        return result;
    }

    /**
     * Gets a list with the Ids of the current selected media items.
     *
     * @return List with the Ids of the current selected media items.
     */
    public List getSelectedIds() {
        // Returns the internal list itself. Changes made through it bypass selectedNames.
        return selectedIds;
    }

    /**
     * Sets the listener for this Adapter.
     *
     * @param listener listener to set.
     */
    public void setListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

}
