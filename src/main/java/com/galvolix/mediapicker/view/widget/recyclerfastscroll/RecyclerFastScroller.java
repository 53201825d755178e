/*
 * Draws a narrow handle at the end edge of a list and links it both ways with an attached
 * RecyclerView. attachRecyclerView moves the handle as the list scrolls. Touching or dragging the
 * handle maps the finger's height within this view to an item index and scrolls there. Until a
 * RecyclerView with items is attached, touches move nothing.
 */
package com.galvolix.mediapicker.view.widget.recyclerfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle beside a RecyclerView that follows the list's scroll position; dragging it scrolls the
 * list to the matching item.
 */
public class RecyclerFastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private OnTouchListener handleTouchListener;

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handle = new View(context);
        handle.setBackgroundColor(0x99000000);
        // 6 by 48 dp, pinned to the top end corner; translationY moves it down.
        addView(handle, new LayoutParams((int) (6 * density), (int) (48 * density), Gravity.END));
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (handleTouchListener != null) {
                    // The outside listener's return value is ignored; the touch is consumed here
                    // regardless.
                    handleTouchListener.onTouch(v, event);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Raw y and the view's screen top are both screen coordinates, so their
                    // difference is the finger's height inside this view.
                    scrollListTo(event.getRawY() - getTopOnScreen());
                }
                // Returning true claims the gesture, so the handle keeps receiving move events
                // during the drag.
                return true;
            }
        });
    }

    /** Called with each touch on the handle, before the scroller acts on it. */
    public void setOnHandleTouchListener(OnTouchListener listener) {
        this.handleTouchListener = listener;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Scrollable distance. For example, range 2000, extent 500 and offset 750 give
                // 0.5, so with a 1000px view and a 96px handle the handle sits 452px down. A list
                // that fits on screen keeps the handle at the top.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                float fraction = range <= 0 ? 0 : rv.computeVerticalScrollOffset() / (float) range;
                handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
            }
        });
    }

    private int getTopOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    private void scrollListTo(float y) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // With no adapter, no items or no laid-out height there is nothing to scroll, and the
        // division below needs a nonzero height.
        if (adapter == null || adapter.getItemCount() == 0 || getHeight() == 0) {
            return;
        }
        // Clamped to 0..1, so drags past either end reach the first or last item. For example, y
        // 500 in 1000px with 101 items gives position 50.
        float fraction = Math.max(0f, Math.min(1f, y / getHeight()));
        recyclerView.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
    }
}
