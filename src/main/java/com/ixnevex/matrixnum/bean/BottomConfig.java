package com.ixnevex.matrixnum.bean;

/**
 * The host's base configuration, of which only the media tab title is read.
 */
public class BottomConfig {
    public String mediaTitle;
}
