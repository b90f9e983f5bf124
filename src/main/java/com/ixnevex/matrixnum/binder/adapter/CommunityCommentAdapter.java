/*
 * Shows a flat list of comments, each drawn either as a plain comment or as a reply, with the text
 * run through an emoticon renderer. The host replaces the whole list through addList and receives
 * taps through CommentCallBack with the tapped comment's id and author name. The holder keeps the
 * comment it was last bound to, so the click listener set once at creation reports the current
 * row's data.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommentAdapter extends RecyclerView.Adapter<CommunityCommentAdapter.CommentViewHolder> {

    private List<MicInfos.Comments> comments = new ArrayList<>();
    private CommentCallBack commentCallBack;
    private XEmoticon xEmoticon;

    public CommunityCommentAdapter(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        // Built once per adapter and shared by every row; the Xlh resolver factory is added before
        // the default one.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_community_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.items = comments.get(position);
        // A non-empty objectName marks a reply: the first name slot shows the target, commentUser
        // shows the writer and the reply label appears. Otherwise the writer goes in the first
        // slot and both reply views are hidden, which also resets rows recycled from replies.
        if (!TextUtils.isEmpty(holder.items.objectName)) {
            holder.commentUser.setText(holder.items.memberName);
            holder.userFirst.setText(holder.items.objectName);
            xEmoticon.displayEmoticon(holder.commentMsg, holder.items.content);
            holder.commentUser.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
        } else {
            holder.userFirst.setText(holder.items.memberName);
            xEmoticon.displayEmoticon(holder.commentMsg, holder.items.content);
            holder.commentUser.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen until addList is called again.
     */
    public void addList(List<MicInfos.Comments> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }


    class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView commentUser;
        private TextView commentMsg;
        private MicInfos.Comments items;
        private TextView reply;
        private TextView userFirst;

        public CommentViewHolder(View view) {
            super(view);
            commentUser = view.findViewById(R.id.comment_user);
            commentMsg = view.findViewById(R.id.comment_msg);
            reply = view.findViewById(R.id.reply);
            userFirst = view.findViewById(R.id.comment_user_first);
            // Reads items at click time rather than at creation, so a recycled holder reports the
            // comment it currently shows.
            view.setOnClickListener(v -> {
                commentCallBack.onComments(items.commentId, items.memberName);
            });
        }
    }


    public interface CommentCallBack {
        void onComments(long groupid, String fromname);
    }


}
