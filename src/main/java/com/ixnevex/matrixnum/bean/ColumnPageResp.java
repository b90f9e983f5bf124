package com.ixnevex.matrixnum.bean;

/**
 * The community page.
 */
public class ColumnPageResp {
    public ShortListResp shortListResp;
}
