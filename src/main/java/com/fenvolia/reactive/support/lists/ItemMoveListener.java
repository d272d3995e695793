/*
 * Receives a row's move between two positions, returning whether it was handled, and a row's
 * dismissal at one position.
 */
package com.fenvolia.reactive.support.lists;

public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
