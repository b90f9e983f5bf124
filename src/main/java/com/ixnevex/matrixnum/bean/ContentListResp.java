package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of feed items (content, ad cards, or matrix accounts).
 */
public class ContentListResp {
    public List<Matrixlist> datas;
}
