package com.ixnevex.matrixnum.bean;

/**
 * The answer to a follow or unfollow of a matrix account, with the account as it is now.
 */
public class MatrixFollowResp extends BaseResult {
    public Matrixlist matrix;
}
