package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the matrix categories, each as a Matrixlist (matrix_id is the category id,
 * matrix_name its name, matrix_logo its icon).
 */
public class HotFieldResp {
    public ContentBean contentBean;

    public static class ContentBean {
        public List<Matrixlist> contentLists;
    }
}
