/*
 * Stand-in for the emoticon keyboard's default set (cn.bravanex.emoticons, not served by any
 * registry): a page of unicode emoji.
 */
package cn.bravanex.emoticons.def;

import java.util.ArrayList;

import cn.bravanex.emoticons.emoticons.Emoticon;

public class DefEmoticonUtils {
    private static final String[] CODES = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅",
            "😆", "😉", "😊", "😋", "😎", "😍", "😘",
            "🙂", "🤗", "🤔", "😐", "😏", "😢", "😭"};

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        for (String code : CODES) {
            list.add(new Emoticon(code));
        }
        return list;
    }
}
