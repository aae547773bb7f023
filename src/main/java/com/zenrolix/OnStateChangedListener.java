/*
 * Single-method callback that receives a boolean enabled state.
 */
package com.zenrolix;

public interface OnStateChangedListener {
    void onStateChanged(boolean enabled);
}
