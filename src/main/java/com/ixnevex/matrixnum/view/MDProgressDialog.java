/*
 * A modal loading dialog that neither Back nor an outside tap closes, so it only goes away through
 * dismiss(), which may be called from any thread.
 */
package com.ixnevex.matrixnum.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnevex.matrixnum.R;

/**
 * 上传、提交时的加载框。dismiss() 可在任意线程调用（上传回调在网络线程），会转到主线程关闭
 */
public class MDProgressDialog extends Dialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MDProgressDialog(Context context) {
        super(context, R.style.matrix_base_dialog);
        setContentView(R.layout.matrix_progress_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isShowing()) {
                super.dismiss();
            }
        } else {
            // Re-posts this method to the main looper, where the branch above runs; its isShowing
            // check turns a repeated call into a no-op.
            mainHandler.post(this::dismiss);
        }
    }
}
