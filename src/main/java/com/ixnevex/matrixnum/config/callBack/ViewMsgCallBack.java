package com.ixnevex.matrixnum.config.callBack;

/**
 * Told by the "⋯" sheet that its action succeeded.
 */
public interface ViewMsgCallBack {
    void onRefresh();
}
