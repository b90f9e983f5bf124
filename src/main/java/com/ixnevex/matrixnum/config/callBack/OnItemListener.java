package com.ixnevex.matrixnum.config.callBack;

/**
 * Told by a manuscript row that the member deletes it.
 */
public interface OnItemListener {
    void onItemDeletListener(int contentId, int type);
}
