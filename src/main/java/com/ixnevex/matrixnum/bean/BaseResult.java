package com.ixnevex.matrixnum.bean;

/**
 * The plain answer of a write: code 200 on success and a message to show.
 */
public class BaseResult {
    public int code;
    public String message;
}
