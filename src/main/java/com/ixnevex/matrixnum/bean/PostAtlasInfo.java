/*
 * Collects a new atlas or article through setters only, with no getters, so its values leave the
 * object only through serialization of its private fields. img_arr carries each picture with its
 * description as AtlasDepictResp.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A new atlas (or article) as sent to the server in JSON; the field names are the wire keys.
 */
public class PostAtlasInfo {
    /**
     * Int fields that are never set stay 0, and string fields stay null.
     */
    private int member_id;
    private int type;
    private String title;
    private String content;
    private String img;
    private int is_check_comment;
    private int is_comment;
    private int is_original;
    private int plate_id;
    /**
     * Holds the list reference given to setImg_arr, not a copy, so later changes to that list show
     * up in what is serialized.
     */
    private List<AtlasDepictResp> img_arr;

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_check_comment(int is_check_comment) {
        this.is_check_comment = is_check_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public void setPlate_id(int plate_id) {
        this.plate_id = plate_id;
    }

    public void setImg_arr(List<AtlasDepictResp> img_arr) {
        this.img_arr = img_arr;
    }
}
