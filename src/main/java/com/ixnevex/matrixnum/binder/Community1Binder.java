/*
 * Shows one community post (MicInfos) as a feed row with the author's avatar, name and time, the
 * post text with an optional topic, the address, a cover image, a like count with a horizontal row
 * of liker avatars, the comments and the state of the like icon. The view holder finds its views
 * and sets most of its click handlers once, in its constructor. Those handlers read the holder's
 * micInfos field, which each bind replaces, so a tap acts on whichever post is bound at that
 * moment. Like, share and cover taps go through a CommunityUtils helper that is built on first use
 * and dropped on rebind. Comment and reply taps go to the OnCommentListener with the row's adapter
 * position. A like or unlike changes the bound MicInfos in place and refreshes the views.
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
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class Community1Binder extends ItemViewBinder<MicInfos, Community1Binder.Community1ViewHolder> {

    /**
     * Gets comment and reply taps. It may be null, and then both kinds of tap are ignored (see the
     * null checks in the holder).
     */
    private OnCommentListener onCommentListener;

    public Community1Binder(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    @NonNull
    @Override
    protected Community1ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new Community1ViewHolder(inflater.inflate(R.layout.item_matrix_community1_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Community1ViewHolder holder, @NonNull MicInfos micInfos) {
        // The listeners set up in the holder's constructor read this field, so it must be set
        // before any tap can reach them.
        holder.micInfos = micInfos;
        // Dropping the helper means the next like, share or cover tap builds a new one from this
        // post, not one still tied to the post this holder showed before.
        holder.communityUtils = null;
        // 头像
        GlideUtils.loadCircleImage(holder.itemView.getContext(), micInfos.headPic, holder.imageUserHead);
        holder.tvUserName.setText(micInfos.memberName);
        holder.tvTime.setText(micInfos.createTime);

        // When the post has a topic, the text is built by UITools.getSpannableString from the
        // content and the topic name; otherwise it is shown as plain content.
        if (!TextUtils.isEmpty(micInfos.topicName)) {
            holder.tvContent.setText(UITools.getSpannableString(holder.itemView.getContext(), micInfos.content, micInfos.topicName));
        } else {
            holder.tvContent.setText(micInfos.content);
        }
        // This listener is set again on every bind. It captures the micInfos passed to this call,
        // so a tap on the text opens the topic list (class_type "topic", with the topic id and
        // name) when there is a topic, and the post's details screen otherwise.
        holder.tvContent.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent;
            if (!TextUtils.isEmpty(micInfos.topicName)) {
                intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", micInfos.topicId);
                intent.putExtra("title", micInfos.topicName);
                holder.itemView.getContext().startActivity(intent);
            } else {
                intent = new Intent(holder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        // 地址
        if (!TextUtils.isEmpty(micInfos.address)) {
            holder.tvAddr.setText(micInfos.address);
            holder.tvAddr.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddr.setVisibility(View.GONE);
        }
        // 点赞数量
        if (micInfos.likeNum > 0 && micInfos.likeUsers != null && micInfos.likeUsers.size() > 0) {
            holder.likeNum.setText(micInfos.likeNum + "赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        } else {
            holder.linearLike.setVisibility(View.GONE);
        }
        // 封面图
        String[] img = micInfos.img.split(",");
        if (img.length > 0 && !TextUtils.isEmpty(img[0])) {
            Glide.with(holder.itemView.getContext()).load(img[0]).into(holder.imageCover);
            holder.imageCover.setVisibility(View.VISIBLE);
        } else {
            holder.imageCover.setVisibility(View.GONE);
        }
        // 点赞列表
        if (micInfos.likeUsers != null && micInfos.likeUsers.size() > 0) {
            // The adapter is only filled when there are likers; with none, it is left as it is
            // here.
            holder.likeAdapter.addList(micInfos.likeUsers);
        }
        // 评论列表
        if (micInfos.commentsList != null && micInfos.commentsList.size() > 0) {
            holder.commentAdapter.addList(micInfos.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerComment.setVisibility(View.GONE);
        }
        // 是否点赞
        if (micInfos.isLike == 1) {
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }

    class Community1ViewHolder extends RecyclerView.ViewHolder {

        private MicInfos micInfos;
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
        private ImageView imageCover;
        private LinearLayout linearLike;
        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        private CommunityUtils communityUtils;
        private TextView content_state;
        private ImageView image_caveat;

        public Community1ViewHolder(View view) {
            super(view);
            imageUserHead = view.findViewById(R.id.image_user_head);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
            tvAddr = view.findViewById(R.id.tv_addr);
            likeNum = view.findViewById(R.id.like_num);
            recyclerLike = view.findViewById(R.id.recycler_like);
            recyclerComment = view.findViewById(R.id.recycler_comment);
            tvComment = view.findViewById(R.id.tv_comment);
            imageShare = view.findViewById(R.id.image_share);
            imageLike = view.findViewById(R.id.image_like);
            imageCover = view.findViewById(R.id.image_cover);
            linearLike = view.findViewById(R.id.linear_like);
            content_state = view.findViewById(R.id.content_state);
            image_caveat = view.findViewById(R.id.image_caveat);

            // Liker avatars scroll sideways, while comments use the default vertical layout below.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(linearLayoutManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);

            recyclerComment.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // A reply tap inside a comment reports the comment's id and name along with this row's
            // adapter position, which is read at tap time.
            commentAdapter = new CommunityCommentAdapter((commentId, name) -> {
                if (onCommentListener != null) {
                    onCommentListener.onReplys(getAdapterPosition(), commentId, name);
                }
            });
            recyclerComment.setAdapter(commentAdapter);

            imageLike.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Created on the first like, share or cover click and shared by all three handlers
                // until the holder is bound to another post.
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                int memberId = ServerConfig.getUserId(view.getContext());
                // micPraise receives the like icon view, and its callbacks keep the local post
                // model and the visible count in step with the result.
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        // The new entry carries the current user's id, read when the like icon was
                        // tapped, and the avatar handed back by the callback.
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // The liker list holds at most 10 entries. At 10 or more, the oldest entry
                        // (index 0) is removed before the new one is added, so 10 likers stay 10
                        // and the newest one shows. The count below still rises on every like.
                        if (micInfos.likeUsers.size() < 10) {
                            micInfos.likeUsers.add(like);
                        } else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }
                        micInfos.likeNum++;
                        likeNum.setText(micInfos.likeNum + "赞");
                        linearLike.setVisibility(View.VISIBLE);
                        likeAdapter.addList(micInfos.likeUsers);
                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // Removes only the first entry with the current user's id. The break right
                        // after the removal stops the for-each loop before it steps on to the next
                        // element of a list it has just changed, which would throw
                        // ConcurrentModificationException.
                        for (MicInfos.Like likes : micInfos.likeUsers) {
                            if (likes.id == memberId) {
                                micInfos.likeUsers.remove(likes);
                                break;
                            }
                        }
                        // The count drops by one. The row is hidden only once the liker list is
                        // empty, even if the count is still above zero.
                        micInfos.likeNum--;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        if (micInfos.likeUsers.size() < 1)
                            linearLike.setVisibility(View.GONE);
                    }
                });
            });

            imageShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                // Uses the same helper as the like tap, built from the currently bound post.
                communityUtils.shareMic();
            });

            imageCover.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                // Opens the cover image in a larger view through the shared helper.
                communityUtils.showImageBigView(imageCover, null, 0);
            });

            tvComment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onCommentListener != null) {
                    // Passes only the row's adapter position, so the listener has to look up the
                    // post itself.
                    onCommentListener.onComments(getAdapterPosition());
                }
            });

            // A tap anywhere else in the row opens the bound post's details screen by its id.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(view.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                view.getContext().startActivity(intent);
            });

            content_state.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Only status 3 opens the dialog with the post's note; for any other status the
                // tap does nothing.
                if (micInfos.status == 3) {
                    new ContentStateDialog().showDialog(micInfos.note, view.getContext());
                }
            });
        }
    }
}
