/*
 * Cursor-backed RecyclerView adapter that shows media rows as a list or a two-column grid, with
 * selection state inherited from MediaSelection. setLayoutMode picks the layout manager,
 * decoration and mode, and onCreateViewHolder reads that mode when inflating rows. Each bind fills
 * in name, date, size and selected overlay, loads a Glide thumbnail whose cache signature comes
 * from idToLoadTime, and records path-to-id pairs in pathToId. When a new cursor is swapped in,
 * detectChanges checks it against pathToId and gives fresh signatures to ids whose path used to
 * belong to another id, so those thumbnails load again.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;

import imaging.ImageOptions;

import java.util.HashMap;
import java.util.Map;

import keys.ObjectKey;

import loader.MediaCursorLoader;

import res.Color;
import res.Drawables;
import res.Id;
import res.Layout;

public class MediaAdapter extends MediaSelection {

    // view types
    private static final int ITEM_LAYOUT_MODE_NONE = -1;
    private static final int ITEM_LAYOUT_MODE_LIST = 0;
    private static final int ITEM_LAYOUT_MODE_GRID = 1;

    /**
     * Starts as ITEM_LAYOUT_MODE_NONE, which onCreateViewHolder treats like list mode until
     * setLayoutMode is called.
     */
    private int layoutMode = ITEM_LAYOUT_MODE_NONE;

    private decoration.GridSpacingDecoration gridSpacingDecoration;
    private androidx.recyclerview.widget.DividerItemDecoration listDividerDecoration;

    /**
     * Filled by bind for each row with a non-empty path; detectChanges reads it on the next swap.
     */
    private Map<String, Long> pathToId = new HashMap<>();
    /**
     * Per-id signature strings: an id keeps the same string across binds so its cached thumbnail
     * is reused, until detectChanges replaces it.
     */
    private Map<Long, String> idToLoadTime = new HashMap<>();

    /** Drawable shown while a thumbnail loads or when none can be made; 0 for none. */
    private int placeHolder;

    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    private boolean loading;

    /**
     * Leaves placeHolder at 0, so thumbnail requests get no placeholder drawable.
     */
    public MediaAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public MediaAdapter(Context context, Cursor cursor, int placeHolder) {
        super(context, cursor);
        this.placeHolder = placeHolder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, rounded; for example
     * 10 dp at a density of 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Walks every row of the incoming cursor and returns true if any path already in pathToId now
     * comes with a different id, giving each such id a fresh nanoTime signature. Example: pathToId
     * maps path P to 5, the new cursor holds P with id 8, so idToLoadTime[8] is replaced and the
     * result is true. A null, empty or unmovable cursor returns false, and a full walk leaves the
     * cursor on its last row.
     */
    private boolean detectChanges(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0 || !cursor.moveToFirst())
            return false;
        boolean shouldInvalidate = false;
        do {
            // Columns 9 and 4 are read as id and path, the same indexes bind uses.
            long newId = cursor.getLong(9);
            String path = cursor.getString(4);
            if (pathToId.containsKey(path) && pathToId.get(path) != newId) {
                // a new signature forces the thumbnail to be reloaded
                idToLoadTime.put(newId, String.valueOf(System.nanoTime()));
                shouldInvalidate = true;
            }
        } while (cursor.moveToNext());
        return shouldInvalidate;
    }

    /**
     * Sets the layout mode for the recyclerview, switching between list and grid
     *
     * @param recyclerView The recyclerview to switch
     * @param mode         One of ITEM_LAYOUT_MODE_LIST or ITEM_LAYOUT_MODE_GRID
     */
    public void setLayoutMode(RecyclerView recyclerView, int mode) {
        // Any other mode, or a null RecyclerView, leaves the adapter and view unchanged.
        if ((mode == ITEM_LAYOUT_MODE_LIST || mode == ITEM_LAYOUT_MODE_GRID) && recyclerView != null) {
            layoutMode = mode;
            LinearLayoutManager layoutManager;
            RecyclerView.ItemDecoration decoration;

            if (mode == ITEM_LAYOUT_MODE_LIST) {
                layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext().getApplicationContext());
                // Each decoration is built once and kept, so the other mode's decoration can be
                // removed by the same object later.
                if (listDividerDecoration == null) {
                    listDividerDecoration = new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(),
                            layoutManager.getOrientation());
                    Drawable divider = androidx.core.content.ContextCompat.getDrawable(getContext(), Drawables.divider);
                    if (divider != null)
                        listDividerDecoration.setDrawable(divider);
                }
                decoration = listDividerDecoration;
                recyclerView.removeItemDecoration(gridSpacingDecoration);
            } else {
                // The grid decoration uses this same span count, with 10 dp spacing converted to
                // pixels.
                final int spanCount = 2;
                layoutManager = new GridLayoutManager(getContext(), spanCount);
                if (gridSpacingDecoration == null) {
                    gridSpacingDecoration = new decoration.GridSpacingDecoration(spanCount, dpToPx(10), true);
                }
                decoration = gridSpacingDecoration;
                recyclerView.removeItemDecoration(listDividerDecoration);
            }
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(layoutManager);
            // Setting this adapter again after changing layoutMode makes the RecyclerView lay rows
            // out with the new manager, creating holders through onCreateViewHolder.
            recyclerView.setAdapter(this);
        }
    }

    /**
     * Binds a cursor row to a ViewHolder.
     *
     * @param viewHolder ViewHolder to bind.
     * @param cursor     Cursor to use to get the data.
     */
    public void bindRow(final ViewHolder viewHolder, final Cursor cursor) {
        viewHolder.bind(cursor);
    }

    /**
     * Creates a ViewHolder based on the layout type of the current Adapter.
     *
     * @param parent   ViewGroup that will hold this ViewHolder.
     * @param viewType int indicating the layout type.
     * @return Built ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any mode other than grid, including NONE, inflates the list layout.
        View v = inflater.inflate(
                layoutMode == ITEM_LAYOUT_MODE_GRID ? Layout.item_grid : Layout.item_list,
                parent,
                false);
        ViewHolder holder = new ViewHolder(v);
        // The holder is also stored as the view's tag, so code holding only the view can reach it.
        v.setTag(holder);
        return holder;
    }

    /**
     * Runs detectChanges before the base swap; when it returns true, notifyDataSetChanged fires
     * here and again inside super.swapCursor.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        // thumbnails whose path now belongs to another id get a new signature and are reloaded
        if (detectChanges(cursor)) {
            notifyDataSetChanged();
        }
        return super.swapCursor(cursor);
    }

    /**
     * Actual synchronizing between Adapter and the View being presented.
     *
     * @param viewHolder ViewHolder.
     * @param cursor     Current media item data.
     */
    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        // The cast holds because every holder comes from onCreateViewHolder above.
        bindRow((ViewHolder) viewHolder, cursor);
    }

    /**
     * INNER CLASS.
     * ViewHolder for Adapter. Keeps the reference to the View.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dateView;
        TextView sizeView;
        TextView nameView;
        ImageView thumbView;
        FrameLayout checkArea;
        ImageView checkIcon;
        FrameLayout selectedOverlay;

        /**
         * Constructor for this class.
         *
         * @param v View to use as ViewHolder.
         */
        ViewHolder(final View v) {
            super(v);
            this.itemView = v;
            dateView = v.findViewById(Id.date);
            sizeView = v.findViewById(Id.size);
            nameView = v.findViewById(Id.name);
            thumbView = v.findViewById(Id.thumbnail);
            checkArea = v.findViewById(Id.check_area);
            checkIcon = v.findViewById(Id.check_icon);
            selectedOverlay = v.findViewById(Id.selected_overlay);

            // translucent background for the size label
            sizeView.getBackground().setAlpha(70);
        }

        /**
         * Synchronize data with view.
         *
         * @param cursor Cursor to use to set the data on the view.
         */
        void bind(final Cursor cursor) {
            // column indexes of the media cursor
            final long id = cursor.getLong(9);
            // Column 6 is multiplied by 1000 before date formatting; for example 1700000000
            // becomes 1700000000000.
            final long dateModified = cursor.getLong(6) * 1000;
            final long size = cursor.getLong(7);
            String name = cursor.getString(0);
            final String path = cursor.getString(4);
            // A null or empty name falls back to one derived from the path.
            if (TextUtils.isEmpty(name))
                name = format.Formatter.nameFromPath(path);

            dateView.setText(format.Formatter.date(dateModified));
            sizeView.setText(format.Formatter.size(size));
            nameView.setText(name);

            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            if (isSelected(id)) {
                selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                selectedOverlay.setVisibility(View.INVISIBLE);
            }

            // Rows without a path get no thumbnail request and are not recorded in pathToId.
            if (!TextUtils.isEmpty(path)) {
                if (!idToLoadTime.containsKey(id)) {
                    // bust the cache using a time signature
                    idToLoadTime.put(id, String.valueOf(System.nanoTime()));
                }

                // The thumbnail is loaded from the media store content URI built from the id, not
                // from the path.
                final Uri contentUri = ContentUris.withAppendedId(
                        MediaCursorLoader.Store.CONTENT_URI, id);
                // The same placeHolder covers the loading, error and null-model states.
                RequestBuilder<?> renderer = Glide.with(getContext())
                        .asBitmap()
                        .load(contentUri)
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .fallback(placeHolder)
                        .apply(new options.FrameOptions()
                                .frameAt(1000L))
                        .apply(ImageOptions.DEFAULT)
                        .signature(new ObjectKey(idToLoadTime.get(id)));
                renderer.into(thumbView);

                // Recorded after the request so the next swapCursor can spot this path coming back
                // under another id.
                pathToId.put(path, id);
            }

            // Listeners are replaced on each bind, and getAdapterPosition is read at click time,
            // so the listener gets the row's current position, or RecyclerView.NO_POSITION while
            // an update is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaSelection.OnItemClickListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(
                                itemView,
                                getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MediaSelection.OnItemClickListener listener = getListener();
                    // With no listener set, the long click is not consumed.
                    return listener != null && listener.onItemLongClick(
                            itemView,
                            getAdapterPosition());
                }
            });
            checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched when clicked, so one set after binding is still
                    // used.
                    MediaSelection.OnItemClickListener listener = getListener();
                    if (listener != null) {
                        listener.onPreviewClick(
                                itemView,
                                getAdapterPosition());
                    }
                }
            });

            // selected indicator color
            checkIcon.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                            getContext(),
                            Color.check_tint),
                    PorterDuff.Mode.SRC_ATOP
            );
        }
    }
}
