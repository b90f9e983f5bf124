/*
 * Stand-in for the emoticon keyboard (cn.bravanex.chatkeyboard, not served by any registry). It
 * fills the given container with a grid of the current page's emoticons and a row of page tabs
 * and a delete key, and passes taps to the listener. The panel and the soft keyboard take turns:
 * the state is KB_HIDDEN (neither shown), KB_EMOTICONS (the panel) or KB_SOFT_KEYBOARD.
 */
package cn.bravanex.chatkeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticons.emoticons.Emoticon;

public class Kb {
    public static final int KB_HIDDEN = 100;
    public static final int KB_EMOTICONS = 101;
    public static final int KB_SOFT_KEYBOARD = 102;

    private final Activity activity;
    private final List<PageSet> pageSets;
    private final OnEmoticonClickListener listener;
    private final LinearLayout container;
    private final GridView grid;
    private final LinearLayout tabs;
    private int state = KB_HIDDEN;

    private Kb(Builder builder) {
        activity = builder.activity;
        pageSets = builder.pageSets;
        listener = builder.listener;
        container = builder.container;
        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.rgb(245, 245, 245));
        grid = new GridView(activity);
        grid.setGravity(Gravity.CENTER);
        container.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
        tabs = new LinearLayout(activity);
        tabs.setBackgroundColor(Color.WHITE);
        container.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        for (int i = 0; i < pageSets.size(); i++) {
            final int page = i;
            ImageView icon = new ImageView(activity);
            icon.setImageResource(pageSets.get(i).getIcon());
            icon.setPadding(dp(10), dp(6), dp(10), dp(6));
            icon.setOnClickListener(v -> showPage(page));
            tabs.addView(icon, new LinearLayout.LayoutParams(dp(56), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView delete = new TextView(activity);
        delete.setText("删除");
        delete.setTextColor(Color.DKGRAY);
        delete.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        delete.setPadding(0, 0, dp(16), 0);
        delete.setOnClickListener(v -> listener.onOperation(OnEmoticonClickListener.DELETE_OPERATION));
        tabs.addView(delete, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (!pageSets.isEmpty()) {
            showPage(0);
        }
        container.setVisibility(View.GONE);
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showPage(final int page) {
        final List<Emoticon> emoticons = pageSets.get(page).getEmoticons();
        grid.setNumColumns(pageSets.get(page).getColumn());
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, dp(6), 0, dp(6));
                Emoticon emoticon = emoticons.get(position);
                Drawable shape = emoticon.newDrawable(dp(28));
                if (shape == null) {
                    cell.setText(emoticon.getCode());
                    cell.setTextSize(24);
                } else {
                    // The code's name under its placeholder shape, e.g. 微笑 for [微笑].
                    cell.setText(emoticon.getCode().replace("[", "").replace("]", ""));
                    cell.setTextSize(10);
                    cell.setTextColor(Color.DKGRAY);
                }
                cell.setCompoundDrawables(null, shape, null, null);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) ->
                listener.onEmoticonClick(emoticons.get(position), OnEmoticonClickListener.ACTION_CLICK, page));
        for (int i = 0; i < pageSets.size(); i++) {
            tabs.getChildAt(i).setBackgroundColor(i == page ? Color.rgb(225, 225, 225) : Color.TRANSPARENT);
        }
    }

    public int getKbState() {
        return state;
    }

    /** Shows the emoticon panel in place of the soft keyboard. */
    public void showKb() {
        hideSoftInput();
        container.setVisibility(View.VISIBLE);
        state = KB_EMOTICONS;
    }

    /** Opens the soft keyboard on the input, in place of the panel. */
    public void openSoftKeyboard(EditText editText) {
        container.setVisibility(View.GONE);
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        state = KB_SOFT_KEYBOARD;
    }

    /** Closes the soft keyboard; the panel it covered shows again. */
    public void closeSoftKeyboard() {
        showKb();
    }

    private void hideSoftInput() {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static class Builder {
        private final Activity activity;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private LinearLayout container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPageSet(PageSet pageSet) {
            pageSets.add(pageSet);
            return this;
        }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The layout the keyboard's panel fills. */
        public Builder with(LinearLayout container) {
            this.container = container;
            return this;
        }

        public Kb build() {
            return new Kb(this);
        }
    }
}
