/*
 * Stand-in for the emoticon keyboard's second set (cn.bravanex.emoticions.xlh, spelt so by the
 * project; not served by any registry): text codes such as "[微笑]", each drawn as a plain round
 * placeholder of its own colour.
 */
package cn.bravanex.emoticions.xlh;

import java.util.ArrayList;

import cn.bravanex.emoticons.emoticons.Emoticon;

public class XlhEmoticonUtils {
    private static final String[] CODES = {
            "[微笑]", "[哈哈]", "[大哭]", "[害羞]", "[生气]", "[点赞]", "[鼓掌]",
            "[爱心]", "[惊讶]", "[疑问]", "[再见]", "[睡觉]", "[可怜]", "[得意]"};
    private static final int[] COLORS = {
            0xFFF5B400, 0xFFFF8A00, 0xFF2F80ED, 0xFFFF7BAC, 0xFFE53935, 0xFF43A047, 0xFF8E24AA,
            0xFFD81B60, 0xFF00ACC1, 0xFF6D4C41, 0xFF7CB342, 0xFF3949AB, 0xFF90A4AE, 0xFFFFD54F};

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            list.add(new Emoticon(CODES[i], COLORS[i]));
        }
        return list;
    }
}
