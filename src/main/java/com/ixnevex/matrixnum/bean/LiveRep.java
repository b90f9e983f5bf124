package com.ixnevex.matrixnum.bean;

/**
 * The answer to creating a live broadcast: the push address and the live's id.
 */
public class LiveRep {
    private boolean ret;
    private Data data;

    public boolean isRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String push_url;

        public int getId() {
            return id;
        }

        public String getPush_url() {
            return push_url;
        }
    }
}
