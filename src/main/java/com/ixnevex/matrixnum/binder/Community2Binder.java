/*
 * Fills one feed row from a MicInfos post: author avatar, name and time, content text with an
 * optional topic span, address, like strip, two cover images, a comment list and the like icon.
 * The view holder wires every click handler once, in its constructor. Those handlers read
 * whichever post is currently stored in the holder's micInfos field, so onBindViewHolder must set
 * that field and reset the cached CommunityUtils before any tap is handled. Like taps go through
 * CommunityUtils and update the post and the like adapter in place. Comment and reply taps are
 * passed to the OnCommentListener with the row's adapter position.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityLikeAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class Community2Binder extends ItemViewBinder<MicInfos, Community2Binder.Community2ViewHolder> {

    /**
     * Receives comment and reply taps from every row. It may be null, and each caller checks for
     * null before using it.
     */
    private OnCommentListener onCommentListener;

    public Community2Binder(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    @Override
    @NonNull
    protected Community2ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new Community2ViewHolder(layoutInflater.inflate(R.layout.item_matrix_community2_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Community2ViewHolder holder, @NonNull MicInfos item) {
        // Holders are recycled, so the helper cached for the previously bound post is dropped
        // here. Without this, like, share and cover taps would act on the old post.
        holder.micInfos = item;
        holder.communityUtils = null;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);
        if (!TextUtils.isEmpty(item.topicName)) {
            // When a topic is present, UITools builds a spannable from the content and the topic
            // name instead of plain text.
            holder.tvContent.setText(UITools.getSpannableString(holder.itemView.getContext(), item.content, item.topicName));
        } else {
            holder.tvContent.setText(item.content);
        }
        // The listener is replaced on every bind because the lambda captures this item. A post
        // with a topic opens ShortClassActivity with class_type "topic" plus the topic id and
        // title. Otherwise it opens the post details.
        holder.tvContent.setOnClickListener(v -> {
            Intent intent;
            if (!TextUtils.isEmpty(item.topicName)) {
                intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", item.topicId);
                intent.putExtra("title", item.topicName);
            } else {
                intent = new Intent(holder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", item.id);
            }
            holder.itemView.getContext().startActivity(intent);
        });
        if (!TextUtils.isEmpty(item.address)) {
            holder.tvAddr.setText(item.address);
            holder.tvAddr.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddr.setVisibility(View.GONE);
        }
        // Both a positive count and a non-empty liker list are required. For example, likeNum 3
        // with an empty likeUsers list hides the strip.
        if (item.likeNum > 0 && item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeNum.setText(item.likeNum + "赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        } else {
            holder.linearLike.setVisibility(View.GONE);
        }

        // Covers are loaded only when there are at least two comma-separated URLs, else cleared.
        // For "a.jpg,b.jpg,c.jpg", only a.jpg and b.jpg are shown.
        String[] imgs = item.img.split(",");
        // Clearing the covers also cancels any Glide load still pending for this recycled view, so
        // a previous post's images cannot land in this row.
        if (imgs.length > 1) {
            Glide.with(holder.itemView.getContext()).load(imgs[0]).into(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).load(imgs[1]).into(holder.imageCover2);
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).clear(holder.imageCover2);
        }

        // The adapter is fed only when there are likers. When there are none, the check above has
        // already hidden the strip.
        if (item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeAdapter.addList(item.likeUsers);
        }

        if (item.commentsList != null && item.commentsList.size() > 0) {
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerComment.setVisibility(View.GONE);
        }

        // Only the value 1 shows the filled heart. Every other value shows the empty heart.
        if (item.isLike == 1) {
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }

    }

    /**
     * A non-static inner class, so its handlers can reach the binder's onCommentListener.
     */
    class Community2ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageUserHead;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvAddr;
        private TextView likeNum;
        private RecyclerView recyclerLike;
        private RecyclerView recyclerComment;
        private TextView tvComment;
        private ImageView imageShare;
        private ImageView imageLike;
        private ImageView imageCover1;
        private ImageView imageCover2;
        private LinearLayout linearLike;
        private TextView content_state;
        private ImageView image_caveat;

        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;

        /**
         * Set on each bind and read by every click handler at tap time.
         */
        private MicInfos micInfos;

        /**
         * Created lazily by the first like, share or cover tap, and nulled on each bind.
         */
        private CommunityUtils communityUtils;

        public Community2ViewHolder(View itemView) {
            super(itemView);
            imageUserHead = itemView.findViewById(R.id.image_user_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAddr = itemView.findViewById(R.id.tv_addr);
            likeNum = itemView.findViewById(R.id.like_num);
            recyclerLike = itemView.findViewById(R.id.recycler_like);
            recyclerComment = itemView.findViewById(R.id.recycler_comment);
            tvComment = itemView.findViewById(R.id.tv_comment);
            imageShare = itemView.findViewById(R.id.image_share);
            imageLike = itemView.findViewById(R.id.image_like);
            imageCover1 = itemView.findViewById(R.id.image_cover1);
            imageCover2 = itemView.findViewById(R.id.image_cover2);
            linearLike = itemView.findViewById(R.id.linear_like);
            content_state = itemView.findViewById(R.id.content_state);
            image_caveat = itemView.findViewById(R.id.image_caveat);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            // The like avatars scroll horizontally. The comment list further down uses the default
            // vertical layout.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(linearLayoutManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);

            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // A reply tap inside the comment list reports this row's position together with the
            // comment id and name. getAdapterPosition returns RecyclerView.NO_POSITION while the
            // row is being removed.
            commentAdapter = new CommunityCommentAdapter((commentId, name) -> {
                if (onCommentListener != null) {
                    onCommentListener.onReplys( getAdapterPosition(), commentId, name);
                }
            });
            recyclerComment.setAdapter(commentAdapter);

            imageLike.setOnClickListener(v -> {
                // The helper is built on the first tap with the item bound at that moment, then
                // reused by the like, share and cover handlers until the holder is bound again.
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils( micInfos, itemView.getContext());
                }
                // Read at tap time, so the entry added by onLike and the entry searched for by
                // onDisLike both use the current user's id.
                int memberId = ServerConfig.getUserId( itemView.getContext());
                // micPraise works out whether this tap likes or unlikes the post and reports the
                // outcome through onLike or onDisLike.
                communityUtils.micPraise( imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // keep at most 10 like avatars, dropping the oldest
                        if (micInfos.likeUsers.size()<10) {
                            micInfos.likeUsers.add(like);
                        } else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }
                        // The count grows even when the avatar list is capped. For example, with
                        // 10 avatars and likeNum 25, the text becomes 26 while the list stays at
                        // 10.
                        micInfos.likeNum++;
                        likeNum.setText( micInfos.likeNum + "赞");
                        // The same list is passed again so the adapter redraws with the new
                        // avatar.
                        likeAdapter.addList( micInfos.likeUsers);
                        linearLike.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // Removes only the first entry with this user's id. The break is required
                        // because continuing a for-each loop after removing from the list would
                        // throw ConcurrentModificationException.
                        for (MicInfos.Like likeUser : micInfos.likeUsers) {
                            if (likeUser.id  == memberId) {
                                micInfos.likeUsers.remove(likeUser);
                                break;
                            }
                        }
                        // The count drops even when no avatar matched, such as a user whose avatar
                        // had already been dropped by the cap of 10.
                        micInfos.likeNum--;
                        likeNum.setText( micInfos.likeNum + "赞");
                        likeAdapter.addList( micInfos.likeUsers);
                        // The strip is hidden only when no avatars remain. The count text itself
                        // is not checked.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }
                    }
                });

            });

            imageShare.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils( micInfos, itemView.getContext());
                }
                communityUtils.shareMic();
            });

            imageCover1.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils( micInfos, itemView.getContext());
                }
                // The final index, 0 here and 1 for the second cover, tells the big-image viewer
                // which cover was tapped.
                communityUtils.showImageBigView( imageCover1,null, 0);
            });

            imageCover2.setOnClickListener(v -> {
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils( micInfos, itemView.getContext());
                }
                communityUtils.showImageBigView( imageCover2,null, 1);
            });

            tvComment.setOnClickListener(v -> {
                if (onCommentListener != null) {
                    // Opening the comment input is left to the listener, which gets only the row
                    // position.
                    onCommentListener.onComments( getAdapterPosition());
                }
            });

            itemView.setOnClickListener(v -> {
                // A tap anywhere else on the row opens the post details, the same target as a
                // content tap on a post without a topic.
                Intent intent = new Intent(itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                itemView.getContext().startActivity(intent);
            });

            content_state.setOnClickListener(v -> {
                // The dialog appears only for status 3 and shows the post's note. Taps in any
                // other status do nothing.
                if (micInfos.status == 3) {
                    ContentStateDialog contentStateDialog = new ContentStateDialog();
                    contentStateDialog.showDialog(micInfos.note,itemView.getContext());
                }
            });

        }
    }
}
