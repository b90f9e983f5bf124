package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * The plates an article can be published to.
 */
public class PlatListResp {
    public List<AdvisoryPlat> datas;
}
