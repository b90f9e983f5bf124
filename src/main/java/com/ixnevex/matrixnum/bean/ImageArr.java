package com.ixnevex.matrixnum.bean;

/**
 * One picture of a stored atlas: its path, description and title.
 */
public class ImageArr {
    public String imgPath;
    public String imgIntro;
    public String imgTitle;
}
