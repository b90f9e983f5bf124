/*
 * Binds one manuscript record to a list row and routes the row's three click targets by that
 * record's type and review status. The owner assigns manusItems and then calls setView. setView
 * writes the title, time, type label and status label, and decides which action buttons show and
 * what they read. Click handlers are registered once in the constructor and read manusItems at
 * click time, so they follow whichever item was most recently assigned. The edit handler also
 * reads the label setView wrote, so setView must run before any click.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class ManusBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public so the owner can replace it on each bind; every click handler and setView dereference
     * it, so it must be assigned before the row is shown or tapped.
     */
    public ManusItems manusItems;
    private TextView manuscritTitle;
    private TextView tvMenuscriptState;
    private TextView manuscriptTime;
    private TextView manuscriptType;
    private TextView tvManuscriptDelet;
    private TextView tvManuscriptEdit;
    private int themeColor;

    public ManusBaseViewHolder(View view, OnItemListener listener) {
        super(view);
        manuscritTitle = view.findViewById(R.id.manuscrit_title);
        tvMenuscriptState = view.findViewById(R.id.tv_menuscript_state);
        manuscriptTime = view.findViewById(R.id.manuscript_time);
        manuscriptType = view.findViewById(R.id.manuscript_type);
        tvManuscriptDelet = view.findViewById(R.id.tv_manuscript_delet);
        tvManuscriptEdit = view.findViewById(R.id.tv_manuscript_edit);
        //设置主题样色
        themeColor = ServerConfig.getThemeColor(view.getContext());
        // The cast requires the layout to give the edit button a GradientDrawable background; any
        // other drawable type throws ClassCastException here.
        GradientDrawable background = (GradientDrawable) tvManuscriptEdit.getBackground();
        background.setColor(themeColor);
        tvManuscriptEdit.setBackground(background);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Rows with status 10 open nothing when tapped; every other status opens the
                // detail page, including unknown values that setView labels as draft.
                if (manusItems.status != 10) {
                    JumpUtils.navigate2Details(view.getContext(), manusItems);
                }
            }
        });

        tvManuscriptDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // This button has two roles. For status 3, setView relabels it, and a tap shows
                // the rejection reason. In other visible states it requests deletion through the
                // listener with content_id and type, and a null listener turns that into a no-op.
                if (manusItems.status == 3) {
                    //未通过查看原因
                    new ContentStateDialog().showDialog(manusItems.reason, view.getContext());
                } else {
                    if (listener != null) {
                        listener.onItemDeletListener(manusItems.content_id, manusItems.type);
                    }
                }
            }
        });

        tvManuscriptEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The mode is chosen by the label setView wrote, not by type. Type 11 gets the
                // answer-editing label, falls to the else branch and opens ReplyQuestionActivity
                // with the item's id, question, answer and image; every other type opens the
                // generic editor.
                if ("编辑".equals(tvManuscriptEdit.getText().toString())) {
                    JumpUtils.navigateEdit(view.getContext(), manusItems);
                } else {
                    Intent intent = new Intent(view.getContext(), ReplyQuestionActivity.class);
                    intent.putExtra("qa_id", manusItems.content_id);
                    intent.putExtra("question", manusItems.title);
                    intent.putExtra("answer", manusItems.answer);
                    intent.putExtra("thumbnail", manusItems.img);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置列表样式
     */
    public void setView() {
        manuscritTitle.setText(manusItems.title);
        manuscriptTime.setText(manusItems.create_time);
        // Types 2, 4, 10, 11 and 12 get their own labels, and any other type, such as 0 or an
        // unknown code, falls back to the article label. Only type 11 changes the edit button's
        // text.
        if (manusItems.type == 2) {
            manuscriptType.setText("图集");
            tvManuscriptEdit.setText("编辑");
        } else if (manusItems.type == 4 || manusItems.type == 10) {
            if (manusItems.type == 4) {
                manuscriptType.setText("视频");
            } else {
                manuscriptType.setText("拍客");
            }
            tvManuscriptEdit.setText("编辑");
        } else if (manusItems.type == 11) {
            manuscriptType.setText("提问");
            tvManuscriptEdit.setText("修改回答");
        } else if (manusItems.type == 12) {
            manuscriptType.setText("微图文");
            tvManuscriptEdit.setText("编辑");
        } else {
            manuscriptType.setText("文章");
            tvManuscriptEdit.setText("编辑");
        }
        //状态(1.待审核2.审核通过3审核拒绝10草稿)
        if (manusItems.status == 1) {
            tvMenuscriptState.setText("待审核");
            tvMenuscriptState.setTextColor(Color.parseColor("#FFCB68"));
            // INVISIBLE rather than GONE keeps the buttons' layout space reserved while hiding
            // them for pending items.
            tvManuscriptDelet.setVisibility(View.INVISIBLE);
            tvManuscriptEdit.setVisibility(View.INVISIBLE);
        } else if (manusItems.status == 2) {
            tvMenuscriptState.setTextColor(Color.parseColor("#7ED851"));
            tvManuscriptDelet.setVisibility(View.INVISIBLE);
            tvManuscriptEdit.setVisibility(View.INVISIBLE);
            // An approved item's label depends further on state: 1 gives the listed wording, and
            // any other value gives the unlisted wording.
            if (manusItems.state == 1) {
                tvMenuscriptState.setText("通过已上架");
            } else {
                tvMenuscriptState.setText("通过未上架");
            }
        } else if (manusItems.status == 3) {
            tvMenuscriptState.setText("未通过");
            tvMenuscriptState.setTextColor(Color.parseColor("#FF5050"));
            // Both buttons are made visible explicitly because a recycled holder may still carry
            // INVISIBLE from a pending or approved row; this relabel is also what sends a tap on
            // the delete button to the reason dialog.
            tvManuscriptDelet.setText("查看原因");
            tvManuscriptEdit.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setVisibility(View.VISIBLE);
        } else {
            tvMenuscriptState.setText("草稿");
            tvManuscriptDelet.setText("删除");
            tvMenuscriptState.setTextColor(Color.parseColor("#B4B3B3"));
            tvManuscriptDelet.setVisibility(View.VISIBLE);
            tvManuscriptEdit.setVisibility(View.VISIBLE);
        }
    }
}
