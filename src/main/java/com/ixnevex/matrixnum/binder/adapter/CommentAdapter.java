/*
 * Renders a list of comments, each with an avatar, author, time and a body whose emoticon codes
 * are handled by one XEmoticon instance built for the adapter. A comment that replies to someone
 * gets a coloured "@name:" prefix before its parsed content. addList replaces the data wholesale,
 * while removeComment drops one entry and animates just that row. Reply and close taps in each row
 * go to the callbacks set through setReplyCallBack and setOnReportListener. The holders read those
 * callbacks at tap time, so setting them after rows exist still takes effect.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.view.pop.ReportPop;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private ReplyCallBack replyCallBack;
    private List<MicCommentResp> micCommentResps = new ArrayList<>();
    private ReportPop.OnReportListener<MicCommentResp> onReportListener;
    private XEmoticon xEmoticon= new XEmoticon.Builder()
            .addResolverFactory(XlhResolverFactory.create())
            .addResolverFactory(DefResolverFactory.create())
            .build();

    public void setReplyCallBack(ReplyCallBack replyCallBack) {
        this.replyCallBack = replyCallBack;
    }


    public void setOnReportListener(ReportPop.OnReportListener<MicCommentResp> onReportListener) {
        this.onReportListener = onReportListener;
    }

    public void removeComment(MicCommentResp resp){
        if (micCommentResps==null||resp==null){
            return;
        }
        // indexOf matches by equals, so the first entry equal to resp is removed; if none matches,
        // the list and the view are left unchanged.
        int position = micCommentResps.indexOf(resp);
        if (position!=-1){
            micCommentResps.remove(position);
            // Only the removed row animates out and the rows after it shift up, with no full
            // rebind.
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        MicCommentResp resp = micCommentResps.get(position);
        holder.items = resp;
        GlideUtils.loadHeadImage(holder.itemView.getContext(), resp.getHead_pic(), holder.userHead);
        holder.tvUser.setText(resp.getMember_name());
        // Clears text left from a recycled row, because the reply branch builds the body with
        // append.
        holder.tvComment.setText(null);
        if (!TextUtils.isEmpty(resp.getObject_name())) {
            // highlight "@name:" in the reply prefix
            String fromName = "\u56de\u590d@"+resp.getObject_name()+":";
            SpannableString spannableString = new SpannableString(fromName);
            // The prefix holds two characters before "@", so for the name "Ann" the string is 7
            // characters long and the span from 2 to 7 covers "@Ann:".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4D65B3")), 2, resp.getObject_name().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvComment.append(spannableString);

            // The parsed content is appended after the coloured prefix, so both end up in the same
            // TextView text.
            holder.tvComment.append(xEmoticon.parserContent(holder.itemView.getContext(),resp.getContent(),getFontHeight(holder.tvComment)));
        }else{
            xEmoticon.displayEmoticon(holder.tvComment,resp.getContent());
        }
        holder.commentTime.setText(resp.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return micCommentResps.size();
    }

    public void addList(List<MicCommentResp> list) {
        micCommentResps.clear();
        micCommentResps.addAll(list);
        notifyDataSetChanged();
    }
    // line height of the view's text size, used to size emoticons
    private int getFontHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For a font with top -20.1 and bottom 5.3 this gives ceil(25.4) = 26 px.
        return (int) Math.ceil(fm.bottom - fm.top);
    }
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView userHead;
        private TextView tvUser;
        private TextView tvComment;
        private TextView commentTime;
        private TextView commentReply;
        private MicCommentResp items;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.user_head);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvComment = itemView.findViewById(R.id.tv_comment);
            commentTime = itemView.findViewById(R.id.comment_time);
            commentReply = itemView.findViewById(R.id.comment_reply);
            View ivClose = itemView.findViewById(R.id.iv_close);
            commentReply.setOnClickListener(view -> {
                if (replyCallBack != null) {
                    // Only the comment id is passed, taken from the item most recently bound to
                    // this holder.
                    replyCallBack.onReply(items.getComment_id());
                }
            });
            // ReportPop receives the listener and the comment bound to this row as they stand at
            // tap time.
            ivClose.setOnClickListener(view -> ReportPop.show(view, onReportListener, items));
        }
    }

    public interface ReplyCallBack {
        void onReply(long commentId);
    }
}
