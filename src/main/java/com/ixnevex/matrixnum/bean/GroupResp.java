package com.ixnevex.matrixnum.bean;

import java.io.Serializable;

/**
 * A community group (circle), passed back from the picker as a Serializable extra.
 */
public class GroupResp implements Serializable {
    public int id;
    public String name;
}
