package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of a matrix account's coin records.
 */
public class CoinRecordResp {
    public List<Record> datas;

    /**
     * kind 1 is a withdrawal (coin negative), 2 a gain.
     */
    public static class Record {
        public int id;
        public int kind;
        public String title;
        public int coin;
        public String create_time;
    }
}
