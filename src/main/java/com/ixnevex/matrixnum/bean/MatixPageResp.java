package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * The blocks of a matrix hub page.
 */
public class MatixPageResp {
    public List<MatixDataBean> datas;
}
