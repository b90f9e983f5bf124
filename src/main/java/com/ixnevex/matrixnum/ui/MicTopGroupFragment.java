package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

/**
 * 微图文 tab of a group or topic page: the community posts of that group (clsType 1) or topic
 * (clsType 2), with the same cards and comment flow as the community feed.
 */
public class MicTopGroupFragment extends CommunityFragment {

    public static MicTopGroupFragment newInstance(int clsType, int id) {
        MicTopGroupFragment fragment = new MicTopGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cls_type", clsType);
        bundle.putInt("class_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }
}
