package com.ixnevex.matrixnum.bean;

/**
 * The answer to a like: likeId 1 when the content is now liked, 0 when the like was withdrawn.
 */
public class MicLikeResp {
    public DataResp dataResp;

    public static class DataResp {
        public int likeId;
    }
}
