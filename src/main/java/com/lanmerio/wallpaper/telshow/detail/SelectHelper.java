/*
 * Wraps a SnapHelper to track which item is snapped in a RecyclerView and to report changes.
 * Attaching adds a scroll listener and, in a posted task, records the starting position. Each
 * scroll that actually moves and then goes idle recomputes the snapped position and calls the
 * listener only if it differs. The cached selectedPosition serves only as the old value for that
 * comparison, while getSelectedPosition always queries the view afresh.
 */
package com.lanmerio.wallpaper.telshow.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class SelectHelper {
    @Nullable
    private RecyclerView mRecyclerView;
    /**
     * Last known position; -1 matches RecyclerView.NO_POSITION until the posted task after
     * attaching fills it.
     */
    private int selectedPosition = -1;
    private final SnapHelper snapHelper;
    private OnSelectedChangedListener onSelectedChangedListener;

    public SelectHelper(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    public final void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        snapHelper.attachToRecyclerView(recyclerView);
        // Moving to another view or to null first removes the scroll listener from the old one.
        if (mRecyclerView != null && mRecyclerView != recyclerView) {
            destroyCallbacks();
            mRecyclerView = null;
        }

        if (recyclerView != null) {
            mRecyclerView = recyclerView;
            mRecyclerView.addOnScrollListener(onScrollListener);
            // Seeds the cache without calling the listener, so the first scroll compares against
            // the item shown at attach time.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    selectedPosition = getSelectPosition(recyclerView);
                }
            });
        }
    }

    private void destroyCallbacks() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    private void computePositionChange(RecyclerView recyclerView) {
        // Example: swiping from item 2 to item 3 calls onSelectedChanged(2, 3); settling back on
        // the same item makes no call.
        int old = selectedPosition;
        int currentPosition = getSelectPosition(recyclerView);

        if (old != currentPosition) {
            selectedPosition = currentPosition;
            if (onSelectedChangedListener != null) {
                onSelectedChangedListener.onSelectedChanged(old, selectedPosition);
            }
        }
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Set by any nonzero movement and cleared after the idle check, so a touch that never
        // moves the list reports nothing.
        private boolean scrolled;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dx != 0 || dy != 0) {
                scrolled = true;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (scrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                computePositionChange(recyclerView);

                scrolled = false;
            }
        }
    };

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    public SnapHelper getSnapHelper() {
        return snapHelper;
    }

    /**
     * Returns NO_POSITION when there is no view, no layout manager or no snapped child.
     */
    private int getSelectPosition(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }

        // While adapter updates are pending, the layout position can be stale, so the adapter
        // position is used; otherwise the layout position matches what is on screen.
        if (recyclerView.hasPendingAdapterUpdates()) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);
            return viewHolder.getAdapterPosition();
        } else {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);
            return viewHolder.getLayoutPosition();
        }
    }

    /**
     * Computed from the current snapped child on each call, not read from the cached field.
     */
    public int getSelectedPosition() {
        return getSelectPosition(mRecyclerView);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Syncs the cache to the current snapped item without notifying, so the next scroll compares
     * against it.
     */
    public void updateSelectPosition() {
        selectedPosition = getSelectedPosition();
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(int oldPosition, int selectedPosition);
    }
}
