/*
 * Stand-in for an emoticon of the emoticon keyboard (cn.bravanex.emoticons, not served by any
 * registry): the code written into the text, shown either as itself (a unicode emoji) or, when it
 * has a colour, as a plain round placeholder of that colour in place of the code.
 */
package cn.bravanex.emoticons.emoticons;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

public class Emoticon {
    private final String code;
    private final int color;

    /** An emoticon shown as its own text. */
    public Emoticon(String code) {
        this(code, 0);
    }

    /** An emoticon shown as a round shape of the given colour. */
    public Emoticon(String code, int color) {
        this.code = code;
        this.color = color;
    }

    public String getCode() {
        return code;
    }

    /** The placeholder shape at size × size px; null for an emoticon shown as text. */
    public Drawable newDrawable(int size) {
        if (color == 0) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The span that shows this emoticon in text whose lines are size px high. */
    Object newSpan(int size) {
        Drawable drawable = newDrawable(size);
        return drawable == null ? new AbsoluteSizeSpan(size) : new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
