/*
 * A shared holder for Matrixlist feed cards. Callers set the public matrixlist field and then call
 * setView, which fills the icon, identify badge, title, time, source name and counters. The
 * listeners installed in the constructor read matrixlist only when clicked, so the field must be
 * set before the user can tap. The icon opens PersonalMatrixActivity, the card body opens details
 * through JumpUtils.Jump2Details, and the more button opens DialogUtils' dialog.
 * BinderViewCallBack supplies the item's current state to that dialog and receives the toggled
 * state on refresh.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private ImageView image_more;//更多功能
    private ImageView iv_icon;//图标
    private ImageView image_identify;//认证图标
    public TextView tv_title;//标题
    private TextView start_time;//时间
    private TextView text_from;//来源
    private TextView content_state;//内容状态
    private ImageView image_caveat;//注意事项
    private TextView text_msg;//评论
    private TextView text_share;//分享
    private TextView text_collection;//点赞数

    private LinearLayout linearStatistics;

    //当前展示的矩阵信息
    public Matrixlist matrixlist;
    private Context context;

    /**
     * userSelf is 1 when the member owns the listed account. It is passed to the more dialog
     * alongside the item's own plate_id.
     */
    public BaseViewHolder(View itemView, int userSelf, BinderViewCallBack back) {
        super(itemView);
        context = itemView.getContext();
        image_more = itemView.findViewById(R.id.image_more);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        image_identify = itemView.findViewById(R.id.image_identify);
        start_time = itemView.findViewById(R.id.start_time);
        text_from = itemView.findViewById(R.id.text_from);
        // Color.parseColor throws IllegalArgumentException if the stored theme colour string
        // cannot be parsed, so the constructor relies on a valid value being stored.
        text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        content_state = itemView.findViewById(R.id.content_state);
        image_caveat = itemView.findViewById(R.id.image_caveat);
        text_msg = itemView.findViewById(R.id.text_msg);
        text_share = itemView.findViewById(R.id.text_share);
        text_collection = itemView.findViewById(R.id.text_collection);
        linearStatistics = itemView.findViewById(R.id.linear_statistics);
        tv_title = itemView.findViewById(R.id.tv_title);
        // The dialog arguments are taken from matrixlist at click time, so rebinding the holder to
        // another item changes what the dialog acts on.
        image_more.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            DialogUtils.getInstance().showDialog(context, matrixlist.matrix_id, ServerConfig.getUserId(context), matrixlist.type, matrixlist.plate_id, userSelf, matrixlist.status, back.getState(matrixlist.matrix_id), new ViewMsgCallBack() {
                @Override
                public void onRefresh() {
                    // The state is flipped: 0 becomes 1, and any other value becomes 0. For
                    // example, if getState returns 2, onRefreshView receives 0.
                    back.onRefreshView(back.getState(matrixlist.matrix_id) == 0 ? 1 : 0);
                }
            });
        });
        iv_icon.setOnClickListener((view) -> {
            AutoTrackerAgent.onViewClick(view);
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            intent.putExtra("matrix_id", matrixlist.matrix_id);
            itemView.getContext().startActivity(intent);
        });
        itemView.setOnClickListener((view) -> {
            AutoTrackerAgent.onViewClick(view);
            JumpUtils.Jump2Details(context, matrixlist);
        });
    }

    public void setView() {
        // Track.showItem runs on every setView call, so a card scrolled back into view and rebound
        // is reported again.
        Track.showItem(matrixlist.plate_id);
        GlideUtils.loadCircleImage(context, matrixlist.matrix_logo, iv_icon);
        // The badge shows only when identify is 1 and typeIcon is non-empty. Otherwise it is
        // hidden, so a recycled card does not keep an earlier badge.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(context, matrixlist.typeIcon, image_identify);
            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }
        // Some card layouts have no R.id.tv_title view, in which case findViewById returned null
        // and the title is skipped.
        if (tv_title != null) {
            if (!TextUtils.isEmpty(matrixlist.title)) {
                tv_title.setText(matrixlist.title);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        }
        start_time.setText(matrixlist.create_time);
        text_from.setText(matrixlist.matrix_name);
        text_msg.setText(String.valueOf(matrixlist.comment_num));
        // The share counter adds share_num and forward_num; for example, 3 shares and 2 forwards
        // show 5.
        text_share.setText(String.valueOf(matrixlist.share_num + matrixlist.forward_num));
        text_collection.setText(String.valueOf(matrixlist.like_num));
        // ServerConfig.showStatistics is read at each bind; 1 shows the counters row, and any
        // other value hides it.
        if (ServerConfig.showStatistics == 1) {
            linearStatistics.setVisibility(View.VISIBLE);
        } else {
            linearStatistics.setVisibility(View.GONE);
        }
    }

}
