package com.ixnevex.matrixnum.bean;

/**
 * A new logo for a matrix account, sent as JSON.
 */
public class PostImageData {
    public int matrix_id;
    public String matrix_logo;
}
