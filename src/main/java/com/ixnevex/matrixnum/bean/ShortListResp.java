package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * The community page: its groups, topics and columns (type 12 micro posts, type 10 short
 * videos), and the signed-in member's community account (matrixId 0 when not registered).
 */
public class ShortListResp {
    public long matrixId;
    public int matrixAttr;
    public List<Group> groups;
    public List<Topic> topicList;
    public List<Column> columnList;

    public static class Group {
        public int id;
        public String name;
        public String img;
    }

    public static class Topic {
        public int id;
        public String name;
    }

    public static class Column {
        public String title;
        public int type;
    }
}
