/*
 * Holds the image list and start position for the image browser in one process-wide object, so the
 * launcher can hand over a list too large or awkward for an Intent. The caller writes the values
 * before starting the activity, and whoever reads them gets whatever was written last. A second
 * launch therefore replaces the first one's data, and nothing here clears it.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.net.Uri;

import java.util.List;

/**
 * 图片浏览的数据：启动 ImageBrowseActivity 前写入，按 ImageBrowseIntent.PARAM_FLAG_ENUM 的模式读取
 */
public class DataServer {
    /**
     * Created once when the class loads; getInstance returns this same object every time.
     */
    private static final DataServer instance = new DataServer();

    private List<String> imageUrlList;
    private String imageUrl;
    private List<Integer> imageResIdList;
    private Integer imageResId;
    private List<Uri> imageUriList;
    private Uri imageUri;
    /**
     * Index into the list of the first image to show; it stays 0 until setPosition is called.
     */
    private int position;

    public static DataServer getInstance() {
        return instance;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Keeps the list reference as given; ImageBrowseIntent passes in its own copy.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Integer> getImageResIdList() {
        return imageResIdList;
    }

    public Integer getImageResId() {
        return imageResId;
    }

    public List<Uri> getImageUriList() {
        return imageUriList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
