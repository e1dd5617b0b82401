/*
 * Callback interface with one no-argument method, onMove, returning nothing.
 */
package com.veldavia.braziliancheckers;

public interface OnMoveListener {
    public void onMove();
}
