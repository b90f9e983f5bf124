package com.ixnevex.matrixnum.bean;

/**
 * One manuscript of the signed-in member. status: 1 pending, 2 passed, 3 rejected, 10 draft;
 * state 1 means a passed manuscript is on the shelf.
 */
public class ManusItems {
    public int content_id;
    public int type;
    public String title;
    public String answer;
    public String img;
    public String url;
    public String create_time;
    public int status;
    public int state;
    public String reason;
}
