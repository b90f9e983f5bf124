/*
 * Shows a bottom-sheet action dialog for a piece of matrix content with follow/unfollow, report,
 * cancel and a manager-only delete. The report path moves through three panels in one layout: the
 * button row, a checkable list of preset reasons, and a free-text panel reached by tapping the
 * last reason; either report path ends in FollowUtils.addComplaint. The class is used as a
 * singleton, so the reason list and its adapter are shared by every dialog it shows and checked
 * states carry over until a list submission clears them.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.ListViewAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    /**
     * Lazily created by getInstance with double-checked locking on the class.
     */
    public static DialogUtils instance;
    /**
     * Report reasons in display order; the last entry opens the free-text panel instead of
     * toggling.
     */
    private String[] msgItem = {"淫秽色情", "违法信息", "营销广告", "恶意攻击谩骂", "我有话要说"};
    /**
     * Shared across dialogs; each entry holds the checked state of the reason at the same index in
     * msgItem.
     */
    private List<CheckBean> checkBeanList = new ArrayList<>();
    private ListViewAdapter listViewAdapter = new ListViewAdapter();

    public static DialogUtils getInstance() {
        if (null == instance) {
            synchronized (DialogUtils.class) {
                if (null == instance) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    public DialogUtils() {
        initCheckBeanList();
    }

    /**
     * Fills only when empty, so building the list again never duplicates reasons.
     */
    private void initCheckBeanList() {
        if (checkBeanList == null || checkBeanList.size() < 1) {
            for (String value : msgItem) {
                checkBeanList.add(new CheckBean(value, false));
            }
        }
    }

    /**
     * matrixId, memberId, contentType and contentId are passed through to the follow, complaint
     * and delete calls; isFollow picks the follow label and is sent with the follow request;
     * isManager and objectType gate delete; back is refreshed after a successful follow change.
     */
    public void showDialog(Context mContext, int matrixId, int memberId, int contentType, int contentId, int isManager, int objectType, int isFollow, ViewMsgCallBack back) {
        Dialog dialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.matrix_layout_dialog, null);
        TextView tv_unsubscribe = view.findViewById(R.id.tv_unsubscribe);
        TextView tv_report = view.findViewById(R.id.tv_report);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_delete = view.findViewById(R.id.tv_delete);

        LinearLayout linear_listView = view.findViewById(R.id.linear_listView);
        ListView listView = view.findViewById(R.id.listView);
        TextView tv_finish = view.findViewById(R.id.tv_finish);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.addList(checkBeanList);

        LinearLayout lineat_btn = view.findViewById(R.id.lineat_btn);
        LinearLayout linear_write = view.findViewById(R.id.linear_write);
        TextView text_back = view.findViewById(R.id.text_back);
        EditText edit_msg = view.findViewById(R.id.edit_msg);
        TextView text_finish = view.findViewById(R.id.text_finish);


        tv_delete.setVisibility(isManager == 1 ? View.VISIBLE : View.GONE);
        String attentionState = "";
        if (isFollow == 0) {
            attentionState = "关注";
        } else {
            attentionState = "取消关注";
        }
        tv_unsubscribe.setText(attentionState);
        tv_unsubscribe.setOnClickListener(v -> {
            // When UITools.toLogin returns null the dialog closes without sending the follow
            // request.
            if (null == UITools.toLogin(mContext)) {
                dialog.dismiss();
                return;
            }
            FollowUtils.matrixFollowState(matrixId, ServerConfig.getUserId(mContext), isFollow, new FollowUtils.FollowMatrixCallBack() {
                @Override
                public void onSucc(String s) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                    back.onRefresh();
                }

                @Override
                public void onFail(String s) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }
            });
            // The dialog closes right after the request starts; the toast and refresh arrive later
            // through the callback.
            dialog.dismiss();
        });
        tv_report.setOnClickListener(v -> {
            if (null == UITools.toLogin(mContext)) {
                dialog.dismiss();
                return;
            }
            // Swaps the button row for the reason list inside the same dialog.
            linear_listView.setVisibility(View.VISIBLE);
            lineat_btn.setVisibility(View.GONE);
        });
        tv_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });
        text_back.setOnClickListener(v -> {
            linear_write.setVisibility(View.GONE);
            linear_listView.setVisibility(View.VISIBLE);
        });

        // Builds a comma-terminated string of checked titles, e.g. first and third checked gives
        // "title1,title3,", and unchecks those entries in the shared list so the next dialog
        // starts clear. With nothing checked no complaint is sent, but the dialog still closes.
        tv_finish.setOnClickListener(v -> {
            List<CheckBean> checkBeans = listViewAdapter.getCheckBeans();
            String msg = "";
            for (int i = 0; i < checkBeans.size(); i++) {
                if (checkBeans.get(i).isChecked) {
                    msg = msg + checkBeans.get(i).getTitle() + ",";
                    checkBeanList.get(i).setChecked(false);
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                FollowUtils.addComplaint(mContext, matrixId, memberId, contentType, contentId, msg);
            }
            dialog.dismiss();
        });

        text_finish.setOnClickListener(v -> {
            String trim = edit_msg.getText().toString().trim();
            // Blank or whitespace-only text leaves the dialog open and sends nothing.
            if (!TextUtils.isEmpty(trim)) {
                FollowUtils.addComplaint(mContext, matrixId, memberId, contentType, contentId, trim);
                edit_msg.setText("");
                dialog.dismiss();
            }
        });

        edit_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // mutate() gives this view its own drawable copy, so recoloring it to the
                    // theme color does not change other views that share the same background
                    // resource.
                    GradientDrawable normalDrawable = (GradientDrawable) text_finish.getBackground().mutate();
                    normalDrawable.setShape(GradientDrawable.RECTANGLE);
                    normalDrawable.setCornerRadius(18);
                    normalDrawable.setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext)));
                    text_finish.setBackground(normalDrawable);
                    text_finish.setEnabled(true);
                } else {
                    // Emptying the field restores the default background and disables submission.
                    text_finish.setBackground(mContext.getResources().getDrawable(R.drawable.matrix_text_tucao_bg));
                    text_finish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // With five reasons, position 4 switches to the free-text panel; positions 0 to 3
            // toggle their check and hand the list back to the adapter to redraw.
            if (position == checkBeanList.size() - 1) {
                linear_listView.setVisibility(View.GONE);
                linear_write.setVisibility(View.VISIBLE);
            } else {
                checkBeanList.get(position).setChecked(!checkBeanList.get(position).isChecked);
                listViewAdapter.addList(checkBeanList);
            }
        });

        tv_delete.setOnClickListener(v -> {
            // The button is only visible for managers, but deletion also needs objectType 10;
            // otherwise the tap just closes the dialog.
            if (isManager == 1 && objectType == 10) {
                FollowUtils.deletContent(mContext, matrixId, contentType, contentId);
            }
            dialog.dismiss();
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background removes the default dialog frame around the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and content height, combined with bottom gravity, make the dialog sit as a
        // sheet at the bottom of the screen.
        dialog.getWindow().setLayout(lp.width,lp.height);
        dialog.show();
    }

    /**
     * One report reason with its checked flag, shown by ListViewAdapter.
     */
    public static class CheckBean {
        private String title;
        private boolean isChecked;

        public CheckBean(String title, boolean isChecked) {
            this.title = title;
            this.isChecked = isChecked;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
