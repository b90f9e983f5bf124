/*
 * Carries one comment on a micro post as read-only data. It has no setters and no constructor that
 * takes values, so its fields can only be set reflectively by field name, as when parsed from
 * JSON.
 */
package com.ixnevex.matrixnum.bean;

/**
 * A comment on a micro post; object_name is the member replied to, if any.
 */
public class MicCommentResp {
    /**
     * A long, unlike member_id, so comment ids beyond the int range still fit.
     */
    private long comment_id;
    private int member_id;
    private String member_name;
    private String head_pic;
    private String object_name;
    private String content;
    private String create_time;

    public long getComment_id() {
        return comment_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getObject_name() {
        return object_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
