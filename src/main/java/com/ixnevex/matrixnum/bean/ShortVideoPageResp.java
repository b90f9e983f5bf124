package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of all short videos.
 */
public class ShortVideoPageResp {
    public Data data;

    public static class Data {
        public List<VideoItem> videoItems;
    }
}
