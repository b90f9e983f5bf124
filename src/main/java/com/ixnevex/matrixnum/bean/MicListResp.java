package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of community micro posts.
 */
public class MicListResp {
    public List<MicInfos> datas;
}
