package com.ixnevex.matrixnum.bean;

/**
 * One picture of an atlas being composed: its image and its description.
 */
public class AtlasDepictResp {
    public String imageUrl;
    public String depict;
}
