/*
 * Stand-in for the emoticon keyboard's text side (cn.bravanex.emoticons, not served by any
 * registry): shows the emoticons in a text through the resolvers it was built with, puts a picked
 * emoticon into an input, and deletes backwards a whole emoticon at a time.
 */
package cn.bravanex.emoticons.emoticons;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XEmoticon {
    private final List<EmoticonResolver> resolvers;

    private XEmoticon(List<EmoticonResolver> resolvers) {
        this.resolvers = resolvers;
    }

    public static class Builder {
        private final List<EmoticonResolver> resolvers = new ArrayList<>();

        public Builder addResolverFactory(EmoticonResolver resolver) {
            resolvers.add(resolver);
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon(new ArrayList<>(resolvers));
        }
    }

    public void displayEmoticon(TextView textView, String content) {
        textView.setText(parserContent(textView.getContext(), content, lineHeight(textView)));
    }

    /** The content with its emoticons shown at fontHeight px. */
    public CharSequence parserContent(Context context, String content, int fontHeight) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        for (EmoticonResolver resolver : resolvers) {
            resolver.resolve(context, text, fontHeight);
        }
        return text;
    }

    /** Replaces the input's selection (or inserts at its cursor) with the emoticon. */
    public void insert2View(EditText editText, Emoticon emoticon) {
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        text.replace(start, end, parserContent(editText.getContext(), emoticon.getCode(), lineHeight(editText)));
    }

    /** A backspace: deletes the selection, or the emoticon or character before the cursor. */
    public static void deleteEvent(EditText editText) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start != end) {
            text.delete(Math.max(0, start), end);
            return;
        }
        if (end <= 0) {
            return;
        }
        int from = end - Character.charCount(Character.codePointBefore(text, end));
        for (ImageSpan span : text.getSpans(end, end, ImageSpan.class)) {
            if (text.getSpanEnd(span) == end) {
                from = Math.min(from, text.getSpanStart(span));
            }
        }
        text.delete(from, end);
    }

    private static int lineHeight(TextView textView) {
        Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();
        return metrics.bottom - metrics.top;
    }
}
