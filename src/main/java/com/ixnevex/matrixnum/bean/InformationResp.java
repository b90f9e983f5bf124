package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A stored article or atlas, loaded for editing and sent back as JSON when updated.
 */
public class InformationResp {
    public Information information;

    public static class Information {
        public int informationId;
        public String title;
        public String content;
        public String img;
        public List<ImageArr> imageArrs;
        public int type;
        public int is_comment;
        public int is_check_comment;
        public int is_original;
    }
}
