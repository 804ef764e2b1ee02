/*
 * Receives each LoopView and the item index newly selected on it.
 */
package com.ralvazo.ifore.view.wheelloop;

public interface OnItemSelectedListener {

    void onItemSelected(LoopView loopView, int position);
}
