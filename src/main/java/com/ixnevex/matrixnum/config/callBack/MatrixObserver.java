package com.ixnevex.matrixnum.config.callBack;

/**
 * Told by AtteentAdapter that a follow changed.
 */
public interface MatrixObserver {
    void update();
}
