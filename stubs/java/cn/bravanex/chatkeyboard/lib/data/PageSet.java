/*
 * Stand-in for a page of the emoticon keyboard (cn.bravanex.chatkeyboard, not served by any
 * registry): a set of emoticons shown in a grid, and the icon of its tab.
 */
package cn.bravanex.chatkeyboard.lib.data;

import java.util.ArrayList;

import cn.bravanex.emoticons.emoticons.Emoticon;

public class PageSet {
    private final int column;
    private final ArrayList<Emoticon> emoticons;
    private final int icon;

    private PageSet(Builder builder) {
        column = builder.column;
        emoticons = builder.emoticons;
        icon = builder.icon;
    }

    public int getColumn() {
        return column;
    }

    public ArrayList<Emoticon> getEmoticons() {
        return emoticons;
    }

    public int getIcon() {
        return icon;
    }

    public static class Builder {
        private int column = 7;
        private ArrayList<Emoticon> emoticons = new ArrayList<>();
        private int icon;

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        /** Drawable resource shown on the page's tab. */
        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PageSet build() {
            return new PageSet(this);
        }
    }
}
