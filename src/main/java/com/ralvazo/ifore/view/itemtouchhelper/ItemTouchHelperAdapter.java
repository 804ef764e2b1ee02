package com.ralvazo.ifore.view.itemtouchhelper;

/**
 * An adapter whose rows SimpleItemTouchHelperCallback can drag to another place.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the row at fromPosition to toPosition; true when it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away.
     */
    void onItemDismiss(int position);

    /**
     * No row may be dropped at this position or before it.
     */
    int getLockPostion();

    /**
     * Rows may be dropped only over rows of this view type.
     */
    int supportDragType();
}
