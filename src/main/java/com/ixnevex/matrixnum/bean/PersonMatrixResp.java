package com.ixnevex.matrixnum.bean;

/**
 * A matrix account's profile.
 */
public class PersonMatrixResp {
    public PersonMatrixDetails details;
}
