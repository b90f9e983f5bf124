/*
 * Stand-in for the Youzan SDK's share data (com.youzan.androidsdk, not served by any registry),
 * read by Gson from the JSON the shop page passes: {"title","desc","link","imgUrl"}.
 */
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
