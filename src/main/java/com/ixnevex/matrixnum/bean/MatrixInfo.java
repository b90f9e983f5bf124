package com.ixnevex.matrixnum.bean;

/**
 * A matrix account in a recommendation list, with whether the member follows it.
 */
public class MatrixInfo {
    public int matrix_id;
    public String matrix_name;
    public String matrix_logo;
    public String matrix_intro;
    public int identify;
    public String typeIcon;
    public int is_follow;
}
