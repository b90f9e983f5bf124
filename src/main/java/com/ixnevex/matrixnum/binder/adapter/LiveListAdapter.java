/*
 * Shows one matrix's live broadcasts in a RecyclerView. Each row has the shared matrix logo and
 * name, a cover, title, view count, start time and a live-or-replay label. onBindViewHolder stores
 * the row's Live on its holder, and the two click listeners built once in the holder constructor
 * read that field when clicked. Tapping the row opens the broadcast's h5_url through JumpUtils,
 * and tapping the more button opens a DialogUtils dialog. The BinderViewCallBack passed in is
 * shared by every row, and the dialog's refresh asks it to redraw with the flipped state of
 * matrixId.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {


    private String logo;
    private String matrixName;
    private int matrixId;
    private int userSelf;
    private BinderViewCallBack viewCallBack;
    private List<LiveDetailResp.Live> liveList;

    /**
     * Keeps the caller's list itself rather than a copy, so rows and getItemCount follow later
     * changes to that list, which RecyclerView only picks up after a notify call. logo,
     * matrixName, matrixId and userSelf are the same for every row.
     */
    public LiveListAdapter(List<LiveDetailResp.Live> liveList, String logo, String matrixName, int matrixId, int userSelf, BinderViewCallBack viewCallBack) {
        this.liveList = new ArrayList<>();
        this.liveList = liveList;
        this.logo = logo;
        this.matrixName = matrixName;
        this.matrixId = matrixId;
        this.userSelf = userSelf;
        this.viewCallBack = viewCallBack;
    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_media_live_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LiveViewHolder holder, int position) {
        // A null entry returns before any view is touched, so a recycled holder keeps the content
        // and the Live of the row it showed before.
        LiveDetailResp.Live live = liveList.get(position);
        if (live != null) {
            holder.live = live;
        } else {
            return;
        }
        // The same logo and name are drawn on every row, because they come from the adapter's
        // fields and not from the broadcast.
        GlideUtils.loadCircleImage(holder.itemView.getContext(), logo, holder.matrix_logo);
        holder.text_from.setText(matrixName);
        // Only the first attachment is used as the cover. With no attachments the image view is
        // cleared.
        if (live.attchments != null && !live.attchments.isEmpty()) {
            GlideUtils.loadCenCrop(holder.itemView.getContext(), live.attchments.get(0).getUrl(), holder.image_live);
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.image_live);
        }
        holder.tv_title.setText(live.title);
        holder.play_num.setText(String.valueOf(live.view_count));
        holder.tv_time.setText(live.start_time);
        // Only live_status 1 gives the live label; every other value, 0 or any other code, gives
        // the replay label.
        if (live.live_status == 1) {
            holder.live_state.setText("直播中");
        } else {
            holder.live_state.setText("回放");
        }
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_live;
        private TextView tv_title;
        private TextView tv_time;
        private TextView live_state;
        private TextView play_num;
        private ImageView matrix_logo;
        private ImageView image_more;
        private TextView text_from;

        /**
         * Set on each bind and read by both click listeners at click time, so they act on the row
         * currently shown, not the one present when the holder was created.
         */
        private LiveDetailResp.Live live;

        public LiveViewHolder(View view) {
            super(view);
            image_live = view.findViewById(R.id.image_live);
            tv_title = view.findViewById(R.id.tv_title);
            play_num  = view.findViewById(R.id.play_num);
            live_state = view.findViewById(R.id.live_state);
            matrix_logo = view.findViewById(R.id.iv_icon);
            image_more = view.findViewById(R.id.image_more);
            text_from = view.findViewById(R.id.text_from);
            tv_time = view.findViewById(R.id.start_time);
            // Coloured once per holder, not on every bind; Color.parseColor throws
            // IllegalArgumentException if the stored theme colour is not a parseable colour
            // string.
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(view.getContext())));
            //列表进入
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    JumpUtils.Jump2Live(view.getContext(), live.h5_url);
                }
            });
            //更多按钮
            image_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    DialogUtils.getInstance().showDialog(view.getContext(),matrixId, ServerConfig.getUserId(view.getContext()),
                            6, live.live_id, userSelf, live.live_status,
                            viewCallBack.getState(matrixId), new ViewMsgCallBack() {
                                @Override
                                public void onRefresh() {
                                    // Passes the opposite of the current state: if
                                    // getState(matrixId) is 0 the view is refreshed with 1, and
                                    // any other value gives 0.
                                    viewCallBack.onRefreshView(viewCallBack.getState(matrixId) == 0 ? 1 : 0);
                                }
                            });
                }
            });
        }
    }
}
