package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the member's manuscripts.
 */
public class ManusListResp {
    public List<ManusItems> datas;
}
