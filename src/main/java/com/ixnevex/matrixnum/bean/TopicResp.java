package com.ixnevex.matrixnum.bean;

import java.io.Serializable;

/**
 * A community topic with the number of its participants, passed back from the picker as a
 * Serializable extra.
 */
public class TopicResp implements Serializable {
    public int id;
    public String name;
    public int num;
}
