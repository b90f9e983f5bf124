package com.ixnevex.matrixnum.bean;

/**
 * A tab of a matrix account's profile: fuc_id 10 short videos, 11 Q&A, 6 lives, 12 community
 * posts; any other id lists the account's content of that kind (0 all, 1 articles, 2 atlases,
 * 4 videos).
 */
public class PersonList {
    public int fuc_id;
    public String fuc_name;
}
