/*
 * Wraps one micro post in details, whose fields are read through getters. The post is tied to one
 * topic and one group, each given as an id with a name. like_num is the only field with a setter,
 * so it is the one value that can change in place after loading.
 */
package com.ixnevex.matrixnum.bean;

/**
 * A micro post in full, for its detail page and its editor.
 */
public class MicDetailsResp {
    public Details details;

    public static class Details {
        /**
         * A long, matching MicInfos.id, so a post id beyond the int range still fits.
         */
        private long id;
        private String content;
        private String img;
        private String head_pic;
        private String member_name;
        private String create_time;
        private String position;
        private int topic_id;
        private String topic_name;
        private int group_id;
        private String group_name;
        private int scan_num;
        private int like_num;
        private int is_like;

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getCreate_time() {
            return create_time;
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

        public int getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getScan_num() {
            return scan_num;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Changes only the count; is_like has no setter, so the member's liked state stays as it
         * was loaded.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }
    }
}
