/*
 * Stand-in for the emoticon keyboard's click listener (cn.bravanex.chatkeyboard, not served by any
 * registry).
 */
package cn.bravanex.chatkeyboard.lib.callback;

import cn.bravanex.emoticons.emoticons.Emoticon;

public interface OnEmoticonClickListener {
    /** actionType of a tap on an emoticon. */
    int ACTION_CLICK = 0;
    /** operationCode of the keyboard's delete key. */
    String DELETE_OPERATION = "DELETE_OPERATION";

    void onEmoticonClick(Emoticon emoticon, int actionType, int pageIndex);

    void onOperation(String operationCode);
}
