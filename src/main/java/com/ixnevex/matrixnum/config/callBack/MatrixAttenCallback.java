package com.ixnevex.matrixnum.config.callBack;

/**
 * Told by a grid of matrix accounts that a follow changed.
 */
public interface MatrixAttenCallback {
    void update();
}
