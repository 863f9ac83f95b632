/*
 * Snap helper that aims a fling at the item next to the currently snapped one, in the direction of
 * the horizontal velocity, clamped to the list bounds.
 */
package com.jaltanex.ankitadave.videocall;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list to the next or previous item only, however hard it is flung.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    /**
     * A list reloaded with a new helper keeps the one it already has.
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // RecyclerView rejects a second fling listener with an exception, so attaching to a list
        // that already has any listener is skipped; null still reaches super and detaches.
        if (recyclerView == null || recyclerView.getOnFlingListener() == null) {
            super.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View current = findSnapView(layoutManager);
        if (!(layoutManager instanceof LinearLayoutManager) || current == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(current);
        // Example: snapped at 4, a positive velocityX gives 5, a negative one gives 3, and zero
        // stays at 4; velocityY is ignored.
        int target = velocityX > 0 ? position + 1 : velocityX < 0 ? position - 1 : position;
        // With 6 items, a target of 6 clamps to 5 and a target of -1 clamps to 0.
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
