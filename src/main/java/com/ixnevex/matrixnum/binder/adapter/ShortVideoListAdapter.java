/*
 * Feeds a RecyclerView whose first two rows are fixed: row 0 shows the group list in a nested
 * horizontal list, and row 1 shows the topic list with a link to all topics. Every later row shows
 * one VideoItem from videoItemList, offset by mHeaderCount. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Under a
 * StaggeredGridLayoutManager, onViewAttachedToWindow stretches the first two rows across every
 * column. Video rows size their cover from the video's shape and cache that height on the item,
 * and addList replaces the video list in place and tells the RecyclerView which rows changed.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.RoundedCornersTransform;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller: the constructor stores the passed list itself, and addList clears
     * and refills that same object.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private List<ShortListResp.Group> groupList = new ArrayList<>();
    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    public static final int ITEM_TYPE_CONTENT = 2;


    /**
     * Rows before the first video. getItemCount adds this count and onBindViewHolder subtracts it
     * to turn a row position into a videoItemList index, e.g. row 5 shows item 3.
     */
    private int mHeaderCount = 2;//头部View个数
    /**
     * Page number handed to Jump2ShortList on a video tap; addList and setmPage update it, and
     * addList treats 1 as a full reload.
     */
    private int mPage = 1;
    private int ItemWidth;//瀑布流单列宽度


    private RequestOptions requestOptions;
    private RoundedCornersTransform transform;

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    /**
     * Neither list setter notifies the RecyclerView, so a new list shows only on the next bind of
     * its row.
     */
    public void setGroupList(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    public void setTopicList(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    public ShortVideoListAdapter(Context mContext, List<VideoItem> videoItemList) {
        this.mContext = mContext;
        this.videoItemList = videoItemList;

        mLayoutInflater = LayoutInflater.from(mContext);
        // Transform built with CornerType.TOP and a radius from UITools.dip2px(16); requestOptions
        // wraps it and is applied only to covers whose height reaches ItemWidth.
        transform = new RoundedCornersTransform(mContext, UITools.dip2px(mContext, 16), RoundedCornersTransform.CornerType.TOP);
        requestOptions = new RequestOptions().transform(transform);
        // Column width is the screen width minus UITools.dip2px(24), split in two, and every cover
        // height is derived from it; e.g. a 1080px screen with a 72px margin gives 504px.
        ItemWidth = (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - UITools.dip2px(mContext, 24)) / 2;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Adapter positions 0 and 1 are the group and topic rows, which is why the type constants
        // with those values are compared here. setFullSpan makes those rows cover every column of
        // a staggered grid and is skipped under any other layout manager.
        int position = holder.getAdapterPosition();
        if (position == ITEM_TYPE_HEADER || position == ITEM_TYPE_TOPIC) {
            // 如果是头部 设置瀑布流模式下占满列
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, parent, false));
        } else if (viewType == ITEM_TYPE_TOPIC) {
            return new TopicViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, parent, false));
        } else if (viewType == mHeaderCount) {
            return new WaterViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_short_water, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeadViewHolder) {
            // A null or empty group list leaves the nested list unbound.
            if (groupList == null || groupList.isEmpty()) {
                return;
            }
            final HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // A fresh ShortAgencyAdapter is made on every bind of this row, so the nested list
            // reflects the current groupList.
            headViewHolder.agencyAdapter = new ShortAgencyAdapter(groupList);
            headViewHolder.recyclerView.setAdapter(headViewHolder.agencyAdapter);

        } else if (holder instanceof TopicViewHolder) {
            if (topicList == null || topicList.isEmpty()) {
                return;
            }
            final TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.waterTopicAdapter = new WaterTopicAdapter(topicList);
            topicViewHolder.recyclerView.setAdapter(topicViewHolder.waterTopicAdapter);
            topicViewHolder.tv_more.setOnClickListener((v) -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(mContext, AllTopicActivity.class);
                mContext.startActivity(intent);
            });
        } else {

            WaterViewHolder waterViewHolder = (WaterViewHolder) holder;
            // Row position minus the two header rows gives the list index, and the same index is
            // stored as the row view's tag.
            final VideoItem videoItem = videoItemList.get(position - mHeaderCount);
            waterViewHolder.itemView.setTag(position - mHeaderCount);

            if (videoItem != null) {

                Track.showItem(videoItem.getId());

                // Every branch below replaces this default. With both dimensions known, a
                // landscape video (width > height) gets ItemWidth * 9/16 and any other video gets
                // ItemWidth * 16/9, e.g. 504 gives 283 or 896. The result is cached in
                // coverHeight, so later binds reuse it without parsing.
                int coverheight = ItemWidth;
                if (!TextUtils.isEmpty(videoItem.getVideo_width()) && !TextUtils.isEmpty(videoItem.getVideo_height())) {
                    // Both strings must parse as numbers, since Double.parseDouble throws
                    // NumberFormatException otherwise.
                    double videoWidth = Double.parseDouble(videoItem.getVideo_width());
                    double videoHeight = Double.parseDouble(videoItem.getVideo_height());
                    if (videoItem.coverHeight == 0) {
                        double intgerW = videoWidth > videoHeight ? (16.0 / 9) : (9.0 / 16);
                        coverheight = (int) (ItemWidth / intgerW);
                        videoItem.coverHeight = coverheight;
                    } else {
                        coverheight = videoItem.coverHeight;
                    }
                } else {
                    // Without dimensions the landscape ratio is assumed: 504 / (16/9) = 283.
                    if (videoItem.coverHeight == 0) {
                        coverheight = (int) (ItemWidth / (16.0 / 9));
                        videoItem.coverHeight = coverheight;
                    } else {
                        coverheight = videoItem.coverHeight;
                    }
                }

                // The frame takes the computed height, so each grid cell follows its own cover's
                // shape.
                ViewGroup.LayoutParams layoutParams = waterViewHolder.frameLayout.getLayoutParams();
                layoutParams.height = coverheight;
                waterViewHolder.frameLayout.setLayoutParams(layoutParams);

                //判断图片是否短框
                if (ItemWidth > coverheight) {
                    // A cover shorter than the column is wide, such as 283 under 504, loads
                    // unmodified; a taller one gets the top-rounded transform.
                    Glide.with(mContext).load(videoItem.getVideo_img()).into(waterViewHolder.ivCover);
                } else {
                    Glide.with(mContext).load(videoItem.getVideo_img()).apply(requestOptions).into(waterViewHolder.ivCover);
                }
                GlideUtils.loadCircleImage(mContext, videoItem.getMatrix_img(), waterViewHolder.ivUserIcon);
                waterViewHolder.tvPlayNum.setText(videoItem.getScan_num() + "次播放");
                // Both branches set visibility so a recycled holder never keeps the previous
                // item's address.
                if (!TextUtils.isEmpty(videoItem.getPosition())) {
                    waterViewHolder.tvAddress.setText(videoItem.getPosition());
                    waterViewHolder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    waterViewHolder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoItem.getTopic_name())) {
                    // With a topic, the title is built by UITools.getSpannableString from name and
                    // topic, and tapping it opens ShortClassActivity on that topic id and name.
                    waterViewHolder.tvTitle.setText(UITools.getSpannableString(mContext, videoItem.getName(), videoItem.getTopic_name()));
                    waterViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            Intent intent = new Intent(mContext, ShortClassActivity.class);
                            intent.putExtra("class_type", "topic");
                            intent.putExtra("id", videoItem.getTopic_id());
                            intent.putExtra("title", videoItem.getTopic_name());
                            holder.itemView.getContext().startActivity(intent);
                        }
                    });
                } else {
                    waterViewHolder.tvTitle.setText(videoItem.getName());
                    // Clearing the listener and the clickable state keeps a recycled holder from
                    // reusing a previous item's topic tap.
                    waterViewHolder.tvTitle.setOnClickListener(null);
                    waterViewHolder.tvTitle.setClickable(false);
                }
                waterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        // The 4, 1, 1 arguments are fixed for this list; only the video id and the
                        // current page vary per tap.
                        JumpUtils.Jump2ShortList(mContext, videoItem.getId(), 4, 1, 1, mPage);
                    }
                });
            }
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Each header slot exists only while mHeaderCount covers it: position 0 needs at least one
        // header and position 1 needs at least two.
        if (mHeaderCount != 0 && position == 0) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else if (mHeaderCount > 1 && position == 1) {
            return ITEM_TYPE_TOPIC;
        }
        return ITEM_TYPE_CONTENT;
    }


    @Override
    public int getItemCount() {
        // Both header rows are always counted, so an empty video list still yields 2 rows.
        return mHeaderCount + videoItemList.size();
    }

    public void addList(List<VideoItem> list, int page) {
        // Taken before the list is replaced, so it marks where the new rows begin.
        int oldCount = getItemCount();

        videoItemList.clear();
        videoItemList.addAll(list);
        this.mPage = page;
        //更新数据源
        if (mPage == 1) {
            notifyDataSetChanged();
        } else {
            // A later page's list carries the earlier pages, so the rows from oldCount on are new.
            notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
        }
    }

    /*
     * header
     * */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private ShortAgencyAdapter agencyAdapter;
        private RecyclerView recyclerView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.head_recycler);
            // The horizontal layout manager is set once per holder, so a rebind only has to swap
            // in the new adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /*
     * topic
     * */

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private WaterTopicAdapter waterTopicAdapter;
        private RecyclerView recyclerView;
        private TextView tv_more;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_more = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.recycler_topic);
            // Same horizontal setup as the header row; tv_more is bound to open AllTopicActivity.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /*
     * content
     * */

    class WaterViewHolder extends RecyclerView.ViewHolder {
        /**
         * frameLayout is the view whose height onBindViewHolder sets for each cover.
         */
        private ImageView ivCover, ivUserIcon;
        private TextView tvPlayNum, tvAddress, tvTitle;
        private FrameLayout frameLayout;

        public WaterViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.image_cover);
            tvPlayNum = itemView.findViewById(R.id.play_num);
            ivUserIcon = itemView.findViewById(R.id.image_user_icon);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTitle = itemView.findViewById(R.id.tv_title);
            frameLayout = itemView.findViewById(R.id.frame_image_bg);
        }
    }
}
