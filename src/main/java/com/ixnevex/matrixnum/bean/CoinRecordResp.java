package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of a matrix account's coin records.
 */
public class CoinRecordResp {
    public List<Record> datas;

    /**
     * coin is negative for a withdrawal, positive for a gain.
     */
    public static class Record {
        public String title;
        public int coin;
        public String create_time;
    }
}
