package com.ixnevex.matrixnum.bean;

/**
 * The answer to a community registration: the member's community account.
 */
public class RegCommunityResp {
    public DataBean dataBean;

    public static class DataBean {
        public String matrixId;
    }
}
