package com.ixnevex.matrixnum.config.callBack;

/**
 * Implemented by the screen that hosts feed rows: it knows whether the member follows a matrix
 * account and redraws itself after the state changed.
 */
public interface BinderViewCallBack {
    /**
     * 1 when the member follows the matrix account, else 0.
     */
    int getState(int matrixId);

    void onRefreshView(int state);
}
