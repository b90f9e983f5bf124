package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * The media home: its header image and its content tabs.
 */
public class TabListEntity {
    public TabData data;

    public static class TabData {
        public String background;
        public List<TabItem> tabLists;
    }

    /**
     * A content tab; code is what ApiService.getTabContents lists (0 all, else a content type).
     */
    public static class TabItem {
        public String name;
        public int code;
    }
}
