package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the short videos of a matrix account, group or topic. For a group, num is its
 * followers and isFollow 1 when the member follows it; for a topic, num is its participants.
 */
public class MatrixShortVideoResp {
    public List<VideoItem> videoItemList;
    public int num;
    public int isFollow;
}
