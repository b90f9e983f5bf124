package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A matrix account's profile as the signed-in member sees it. member_identify is 1 when the
 * member owns the account; follow is 1 when the member follows it.
 */
public class PersonMatrixDetails {
    public int matrix_id;
    public String matrix_name;
    public String matrix_logo;
    public String matrix_background;
    public String matrix_intro;
    public int identify;
    public String identify_notes;
    public String typeIcon;
    public int member_identify;
    public int follow;
    public int showStatistics;
    public int publish_count;
    public int focus_num;
    public int follow_num;
    public int like_num;
    public int coin_number;
    public List<PersonList> personLists;
    public List<Matrixlist> relatedMatrixBeans;
}
