/*
 * A vertical, non-reversed linear layout manager whose smooth scrolls end with the target item
 * aligned to the top of the list. smoothScrollToPosition builds a scroller for the requested
 * position, and the scroller takes its direction from this manager and snaps the target to the
 * start.
 */
package com.galvolix.mediapicker.util;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        PositionScroller smoothScroller = new PositionScroller(
                recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Delegates the scroll vector to the enclosing manager, so the direction follows that
     * manager's orientation and layout.
     */
    private class PositionScroller extends LinearSmoothScroller {

        PositionScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START lines the target's top edge up with the top of the RecyclerView, even
            // when the scroll runs upward.
            return SNAP_TO_START;
        }
    }

}
