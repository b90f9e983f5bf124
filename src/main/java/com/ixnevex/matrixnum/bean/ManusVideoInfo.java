/*
 * Wraps one stored video in videoData, whose nested Topic and Group each give the id and name of
 * the topic and group the video belongs to.
 */
package com.ixnevex.matrixnum.bean;

/**
 * A stored video or short video, loaded for editing.
 */
public class ManusVideoInfo {
    public VideoData videoData;

    public static class VideoData {
        public int video_id;
        public String video_title;
        public String video_intro;
        public String video_src;
        public String img;
        /**
         * Width and height are strings, not numbers, so a caller needing a size must parse them.
         */
        public String video_width;
        public String video_height;
        public String position;
        public Topic topic;
        public Group group;
        public int is_comment;
        public int is_check_comment;
        public int is_original;
    }

    public static class Topic {
        public int tid;
        public String name;
    }

    public static class Group {
        public int gid;
        public String name;
    }
}
