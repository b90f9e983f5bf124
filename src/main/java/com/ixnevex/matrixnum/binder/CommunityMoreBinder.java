/*
 * Binds one community post (MicInfos) into a card with the author header, text, optional address,
 * an image grid, a row of liker avatars, comments and a like button. onCreateViewHolder inflates
 * the layout, and the holder constructor wires the child lists and click listeners once.
 * onBindViewHolder then fills the views for each item and stores that item in the holder, so the
 * listeners set in the constructor act on whichever item was bound last. Like taps go through
 * CommunityUtils, whose callbacks change the bound item's likeUsers and likeNum in place and
 * refresh the like row. Comment taps and reply taps go to the OnCommentListener given to the
 * constructor, along with the holder's adapter position.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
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

public class CommunityMoreBinder extends ItemViewBinder<MicInfos,CommunityMoreBinder.CommunityMoreViewHolder>{

    /**
     * Shared by every holder this binder creates. It may be null, and each use checks for that
     * before calling it.
     */
    private OnCommentListener onCommentListener;

    public CommunityMoreBinder(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    @NonNull
    @Override
    protected CommunityMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = layoutInflater.inflate(R.layout.item_matrix_community_more_layout, viewGroup, false);
        return new CommunityMoreViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityMoreViewHolder communityMoreViewHolder, @NonNull MicInfos micInfos) {
        // Stores the item so the listeners built in the constructor read this post. Clearing
        // communityUtils makes the next like or share tap build a new helper for this post, rather
        // than reuse one made for a post this recycled holder showed before.
        communityMoreViewHolder.micInfos = micInfos;
        communityMoreViewHolder.communityUtils = null;
        GlideUtils.loadCircleImage(communityMoreViewHolder.itemView.getContext(), micInfos.headPic, communityMoreViewHolder.imageUserHead);
        communityMoreViewHolder.tvUserName.setText(micInfos.memberName);
        communityMoreViewHolder.tvTime.setText(micInfos.createTime);
        // With a topic, the text is built by UITools.getSpannableString from the content and topic
        // name; without one, the plain content is shown.
        if (!TextUtils.isEmpty(micInfos.topicName)) {
            communityMoreViewHolder.tvContent.setText(UITools.getSpannableString(communityMoreViewHolder.itemView.getContext(),micInfos.content,micInfos.topicName));
        }else{
            communityMoreViewHolder.tvContent.setText(micInfos.content);
        }

        // The listener is replaced on every bind and captures this bind's item directly. A post
        // with a topic opens ShortClassActivity with class type "topic" and the topic id and
        // title; otherwise it opens the details screen by post id, the same as tapping the card.
        communityMoreViewHolder.tvContent.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            Intent intent;
            if(!TextUtils.isEmpty(micInfos.topicName)){
                intent = new Intent(communityMoreViewHolder.itemView.getContext(),ShortClassActivity.class);
                intent.putExtra("class_type","topic");
                intent.putExtra("id",micInfos.topicId);
                intent.putExtra("title",micInfos.topicName);
                communityMoreViewHolder.itemView.getContext().startActivity(intent);
            }else {
                intent = new Intent(communityMoreViewHolder.itemView.getContext(),MicroDetailsActivity.class);
                intent.putExtra("mic_id",micInfos.id);
                communityMoreViewHolder.itemView.getContext().startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(micInfos.address)) {
            communityMoreViewHolder.tvAddr.setText(micInfos.address);
            communityMoreViewHolder.tvAddr.setVisibility(View.VISIBLE);
        }else{
            communityMoreViewHolder.tvAddr.setVisibility(View.GONE);
        }

        // The like row needs both a positive count and a non-empty avatar list. A count of 3 with
        // an empty list hides the row. The label is the count followed by a fixed suffix, so 3
        // becomes "3赞".
        if(micInfos.likeNum > 0 && micInfos.likeUsers != null && micInfos.likeUsers.size() > 0){
            communityMoreViewHolder.likeNum.setText(micInfos.likeNum+"赞");
            communityMoreViewHolder.linearLike.setVisibility(View.VISIBLE);
        }else{
            communityMoreViewHolder.linearLike.setVisibility(View.GONE);
        }

        // img must not be null. "a,b,c" splits into 3 entries and fills the grid. An empty string
        // splits into one empty entry, so the grid is not filled.
        String[] images = micInfos.img.split(",");
        // Images are handed to the grid when there are three entries or more, as BinderUtils
        // picks this card for them.
        if (images.length>2) {
            communityMoreViewHolder.image9Adapter.addItems(images);
        }
        // When the list is null or empty, the adapter is not reloaded, but the row was already
        // hidden by the check above.
        if (micInfos.likeUsers != null && micInfos.likeUsers.size() > 0) {
            communityMoreViewHolder.likeAdapter.addList(micInfos.likeUsers);
        }
        if (micInfos.commentsList != null && micInfos.commentsList.size() > 0) {
            communityMoreViewHolder.commentAdapter.addList(micInfos.commentsList);
            communityMoreViewHolder.recyclerComment.setVisibility(View.VISIBLE);
        }else {
            communityMoreViewHolder.recyclerComment.setVisibility(View.GONE);
        }

        // Only the value 1 shows the filled heart; any other value shows the outline heart.
        if(micInfos.isLike == 1){
            communityMoreViewHolder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        }else{
            communityMoreViewHolder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }

    /**
     * An inner (non-static) class, so its listeners can reach the binder's onCommentListener.
     */
    class CommunityMoreViewHolder extends RecyclerView.ViewHolder {
        private CommunityCommentAdapter commentAdapter;
        private CommunityLikeAdapter likeAdapter;
        private CommunityImage9Adapter image9Adapter;
        private ImageView imageUserHead;
        private TextView tvUserName,tvTime,tvContent;
        private TextView tvAddr;
        private TextView likeNum;
        private RecyclerView recyclerLike;
        private RecyclerView recyclerComment;
        private TextView tvComment;
        private ImageView imageShare,imageLike,image_caveat;
        private RecyclerView recyclerImage9;
        private LinearLayout linearLike;
        private TextView content_state;

        /**
         * Set on each bind and read by every listener below.
         */
        private MicInfos micInfos;
        /**
         * Reset to null on each bind and created lazily by the first like or share tap.
         */
        private CommunityUtils communityUtils;

        public CommunityMoreViewHolder(View itemView) {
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
            recyclerImage9 = itemView.findViewById(R.id.recycler_image9);
            linearLike = itemView.findViewById(R.id.linear_like);
            content_state = itemView.findViewById(R.id.content_state);
            image_caveat = itemView.findViewById(R.id.image_caveat);
            // Liker avatars scroll in a single horizontal row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerLike.setLayoutManager(linearLayoutManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);
            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // A reply tap forwards the comment id and name together with this card's adapter
            // position. That position is RecyclerView.NO_POSITION (-1) if the holder is not
            // currently bound.
            commentAdapter = new CommunityCommentAdapter((commentId, name) -> {
                if (onCommentListener!=null) {
                    onCommentListener.onReplys(getAdapterPosition(),commentId,name);
                }
            });
            recyclerComment.setAdapter(commentAdapter);
            ViewGroup.LayoutParams layoutParams = recyclerImage9.getLayoutParams();
            // The grid width is the window width minus 178dp converted to pixels. If 178dp is
            // 534px on a 1080px-wide window, the grid is 546px wide.
            layoutParams.width = UITools.getWindowWidth(itemView.getContext()) - UITools.dip2px(itemView.getContext(),178);
            recyclerImage9.setLayoutParams(layoutParams);
            // Three columns, so 9 images fill three rows.
            recyclerImage9.setLayoutManager(new GridLayoutManager(itemView.getContext(),3));
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);

            imageLike.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                // Created on the first like or share tap and reused until the holder is bound
                // again. It holds the item that was bound at the moment it was created.
                if (communityUtils==null) {
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                // Read at tap time and used as the id of the Like entry that is added or removed.
                int memberId = ServerConfig.getUserId(itemView.getContext());
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // Keeps at most 10 avatars. With 10 entries already, the oldest one at
                        // index 0 is dropped before appending, so the list stays at 10 while
                        // likeNum keeps growing.
                        if (micInfos.likeUsers.size() < 10) {
                            micInfos.likeUsers.add(like);
                        }else{
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }

                        // The count changes on its own, apart from the capped list, so it can be
                        // larger than the number of avatars.
                        micInfos.likeNum++;
                        likeNum.setText(micInfos.likeNum+"赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        linearLike.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;
                        // Removes only the first entry whose id matches the current user. The
                        // break is needed because continuing a for-each loop after remove would
                        // throw ConcurrentModificationException.
                        for(MicInfos.Like likeUser:micInfos.likeUsers){
                            if (likeUser.id == memberId) {
                                micInfos.likeUsers.remove(likeUser);
                                break;
                            }
                        }
                        // The count is decremented even when no matching avatar was found.
                        micInfos.likeNum--;
                        likeNum.setText(micInfos.likeNum+"赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The row is hidden only when the avatar list becomes empty; the count
                        // text is updated either way.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }

                    }
                });
            });

            // Share reuses the same lazily created helper as the like button, tied to the bound
            // post.
            imageShare.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils==null) {
                    communityUtils = new CommunityUtils(micInfos,itemView.getContext());
                }
                communityUtils.shareMic();
            });

            // Opening the comment input is left to the listener, which gets the card's adapter
            // position.
            tvComment.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                if (onCommentListener!=null) {
                    onCommentListener.onComments(getAdapterPosition());
                }
            });

            // Any tap on the card outside the views with their own listeners opens the post
            // details by id.
            itemView.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(),MicroDetailsActivity.class);
                intent.putExtra("mic_id",micInfos.id);
                itemView.getContext().startActivity(intent);
            });
            // Only status 3 opens the dialog with the post's note; for any other status the tap
            // does nothing beyond tracking.
            content_state.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                if (micInfos.status == 3){
                    new ContentStateDialog().showDialog(micInfos.note, itemView.getContext());
                }
            });

        }
    }
}
