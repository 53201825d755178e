package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base that reads item count, ids and row data from the current cursor. It follows that
 * cursor through a DataSetObserver.
 */
public abstract class ActionHelper extends RecyclerView.Adapter {

    /**
     * Context.
     */
    private Context context;

    /**
     * Cursor.
     */
    private Cursor cursor;

    /**
     * Index of the "_id" column.
     */
    private int idColumnIndex;
    /**
     * Whether the cursor data is valid.
     */
    private boolean cursorValid;

    /**
     * Whether the empty view is kept hidden.
     */
    private boolean hideEmptyView;

    /**
     * View shown when there is no data.
     */
    private View emptyView;

    /**
     * Content Observer.
     */
    private DataSetObserver observer;

    /**
     * Constructor for this class.
     *
     * @param context Context to use.
     * @param cursor  Cursor from which to get the data.
     */
    public ActionHelper(final Context context, final Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        cursorValid = cursor != null;
        // A missing _id column gives -1 here, while swapCursor throws for it instead.
        idColumnIndex = cursorValid ? cursor.getColumnIndex("_id") : -1;
        this.observer = new ChangeObserver();
        if (this.cursor != null)
            cursor.registerDataSetObserver(this.observer);
    }

    /**
     * Gets item count.
     *
     * @return Item count.
     */

    @Override
    public int getItemCount() {
        // Reports 0 while the cursor is missing or invalidated, so no rows are bound from it.
        if (cursorValid && cursor != null)
            return cursor.getCount();
        return 0;
    }

    /**
     * Change the cursor to load new data.
     *
     * @param cursor Cursor from which to get the data.
     */
    public void changeCursor(final Cursor cursor) {
        // swapCursor returns null for the same cursor, so a cursor still in use is never closed
        // here.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Gets cursor at a given position.
     *
     * @param position Position to get the Cursor from.
     * @return Cursor at specified position.
     */
    public Cursor getCursorAt(final int position) {
        if (this.cursor != null) {
            // Returns the shared cursor; any later move changes what the caller reads.
            this.cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    /**
     * Sets the empty view to present when cursor is empty.
     *
     * @param emptyView the view
     */
    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
        // make sure the state of the view is updated
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the current cursor with a new one.
     *
     * @param newCursor New cursor that will replace the older one.
     * @return Swapped cursor.
     */
    public Cursor swapCursor(final Cursor newCursor) {
        // For the same cursor nothing changes, and null tells changeCursor there is nothing to
        // close.
        if (newCursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        // The observer moves from the old cursor to the new one, so only the current cursor drives
        // updates.
        if (oldCursor != null && observer != null)
            oldCursor.unregisterDataSetObserver(observer);
        this.cursor = newCursor;
        if (newCursor != null) {
            if (observer != null)
                this.cursor.registerDataSetObserver(observer);
            // Throws IllegalArgumentException without an _id column, after the cursor and observer
            // have already been switched.
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
        } else {
            idColumnIndex = -1;
            cursorValid = false;
        }
        notifyDataSetChanged();
        if (emptyView != null) {
            // Shown for an empty or missing cursor, unless hideEmptyView is set.
            emptyView.setVisibility(!hideEmptyView && (newCursor == null || newCursor.getCount() == 0) ?
                    View.VISIBLE : View.INVISIBLE);
        }
        return oldCursor;
    }

    /**
     * Partial method for Adapter binding.
     *
     * @param viewHolder RecyclerView's ViewHolder to use.
     * @param cursor     Cursor from which to get the data.
     */
    public abstract void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final Cursor cursor);

    public void setHideEmptyView(final boolean hideEmptyView) {
        this.hideEmptyView = hideEmptyView;
        if (emptyView != null) {
            // Shown only when the list is empty and not hidden.
            emptyView.setVisibility(hideEmptyView || getItemCount() != 0 ? View.GONE :
                    View.VISIBLE);
        }
    }

    /**
     * Gets item Id.
     *
     * @param pos Position of the item in the list.
     * @return Item Id.
     */
    @Override
    public long getItemId(final int pos) {
        // Returns 0 when there is no valid cursor or the position is out of range.
        if (cursorValid && cursor != null && cursor.moveToPosition(pos)) {
            return cursor.getLong(idColumnIndex);
        }
        return 0;
    }

    /**
     * Gets the context.
     *
     * @return Context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Tells whether the empty view is kept hidden.
     *
     * @return true if the empty view is kept hidden
     */
    public boolean getHideEmptyView() {
        return hideEmptyView;
    }

    /**
     * Bind the current cursor to the view holder.
     *
     * @param viewHolder view holder to bind
     * @param i          position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Binding needs a valid cursor on row i; either failure throws instead of binding other
        // data.
        if (!cursorValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!cursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }
        bindViewHolder(viewHolder, cursor);
    }

    /**
     * INNER CLASS.
     * Content Observer.
     */
    private class ChangeObserver extends DataSetObserver {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChanged() {
            super.onChanged();
            cursorValid = true;
            notifyDataSetChanged();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // Until the next onChanged, the item count and item ids report 0.
            cursorValid = false;
            notifyDataSetChanged();
        }
    }
}
