package com.ixnevex.matrixnum.config.callBack;

/**
 * Told by a community card that the member wants to comment on the post at a position, or to
 * reply to one of its comments.
 */
public interface OnCommentListener {
    void onComments(int position);

    void onReplys(int position, long commentId, String name);
}
