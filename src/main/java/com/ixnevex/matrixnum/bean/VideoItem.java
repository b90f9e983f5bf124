package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A short video of the waterfall lists, or an ad tile when isAdv is 1.
 */
public class VideoItem {
    private int id;
    private String name;
    private String video_img;
    private String video_width;
    private String video_height;
    private String matrix_img;
    private int scan_num;
    private String position;
    private int topic_id;
    private String topic_name;
    @SerializedName("is_adv")
    public int isAdv;
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;
    /**
     * Height of the cover as laid out, kept by the adapters; local state only.
     */
    public transient int coverHeight;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_width() {
        return video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public String getMatrix_img() {
        return matrix_img;
    }

    public int getScan_num() {
        return scan_num;
    }

    public String getPosition() {
        return position;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }
}
