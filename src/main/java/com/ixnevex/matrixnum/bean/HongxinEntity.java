package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A list of matrix accounts with the member's follow state.
 */
public class HongxinEntity {
    public List<MatrixInfo> datas;
}
