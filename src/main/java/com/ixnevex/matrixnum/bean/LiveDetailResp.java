package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the live broadcasts of a matrix account.
 */
public class LiveDetailResp {
    public List<Live> datas;

    public static class Live {
        public int live_id;
        public String title;
        public List<Attachment> attchments;
        public int view_count;
        public String start_time;
        /**
         * 1 while broadcasting; anything else is a replay.
         */
        public int live_status;
        public String h5_url;
    }

    public static class Attachment {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
