/*
 * Shows a modal alert with the review note for rejected content. A null or empty note shows a
 * fixed placeholder instead, and the single button only dismisses the alert.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 内容未通过审核时，显示审核意见
 */
public class ContentStateDialog {

    public void showDialog(String note, Context context) {
        new AlertDialog.Builder(context)
                .setTitle("未通过原因")
                .setMessage(TextUtils.isEmpty(note) ? "暂无审核意见" : note)
                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
