/*
 * Shows a focusable drop-down under an anchor view with one row per entry of REASONS. Tapping a
 * row records the click for tracking, closes the popup and then passes that reason's text and the
 * caller's item to the listener, if one was given. Each call builds its own layout and
 * PopupWindow, so calls share nothing but REASONS.
 */
package com.ixnevex.matrixnum.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 评论的举报弹窗：在 anchor 下方列出原因，点一条原因把它和 item 交给监听
 */
public class ReportPop {
    public static final String[] REASONS = {"不想看到此评论", "垃圾广告", "色情低俗", "违法违规", "人身攻击"};

    public interface OnReportListener<T> {
        void onReport(String reason, T item);
    }

    public static <T> void show(View anchor, OnReportListener<T> listener, T item) {
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.matrix_dialog_bg);
        // The popup is created before the rows so that each row's click lambda can capture it and
        // dismiss it.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (String reason : REASONS) {
            TextView tvReason = new TextView(context);
            tvReason.setText(reason);
            tvReason.setTextSize(14);
            tvReason.setTextColor(context.getResources().getColor(R.color.matrix_text));
            tvReason.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp sideways and 10 dp vertically, converted with the screen density; at density
            // 3.0 that is 48 px and 30 px.
            tvReason.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            tvReason.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onReport(reason, item);
                }
            });
            layout.addView(tvReason);
        }
        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
