package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the fans of a matrix account.
 */
public class FllowResp {
    public List<Fans> fansList;

    public static class Fans {
        public int member_id;
        public String member_nickname;
        public String head_picl;
    }
}
