package com.ixnevex.matrixnum.ui.web;

/**
 * What an H5 page tells the app about itself. informationId 0: the page is not an information
 * detail; isShowShare / isShowStar 0: hide that button; starId 0: not starred.
 */
public class JSInfo {
    public String title;
    public String description;
    public String share_pic;
    public int informationId;
    public int isShowShare;
    public int isShowStar;
    public int starId;
}
