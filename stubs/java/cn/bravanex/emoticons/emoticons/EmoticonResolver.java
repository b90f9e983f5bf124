/*
 * Stand-in for an emoticon resolver of the emoticon keyboard (cn.bravanex.emoticons, not served by
 * any registry): finds the codes of one set of emoticons in a text and marks each with the span
 * that shows it.
 */
package cn.bravanex.emoticons.emoticons;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.List;

public class EmoticonResolver {
    private final List<Emoticon> emoticons;

    public EmoticonResolver(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    public void resolve(Context context, Spannable text, int size) {
        String plain = text.toString();
        for (Emoticon emoticon : emoticons) {
            String code = emoticon.getCode();
            for (int at = plain.indexOf(code); at >= 0; at = plain.indexOf(code, at + code.length())) {
                text.setSpan(emoticon.newSpan(size), at, at + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
