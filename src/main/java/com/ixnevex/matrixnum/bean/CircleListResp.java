package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of topics, groups or micro-post comments.
 */
public class CircleListResp<T> {
    public CircleResp<T> circleResp;

    public static class CircleResp<T> {
        @SerializedName("data")
        public List<T> getData;
        /**
         * All comments of the post; sent with comment pages only.
         */
        public int commentNum;
    }
}
