/*
 * Binds a list of question-and-answer items into RecyclerView rows. Each row shows the source logo
 * and name, the question, time, share, comment and like counts and, when present, an answer with a
 * red prefix. Taps on like and answer go to the OnItemLikeListener by row position. The more icon
 * opens a DialogUtils dialog whose refresh goes back through the BinderViewCallBack; other taps
 * open an H5 page or PersonalMatrixActivity. setUserSelf and ServerConfig.showStatistics are read
 * at bind time, so they affect only rows bound afterwards.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class QaListAdapter extends RecyclerView.Adapter<QaListAdapter.QaListViewHolder> {

    /**
     * This is the caller's own list, not a copy; onBindViewHolder reads it by position and
     * getItemCount returns its size, so the caller's edits appear as rows are next bound.
     */
    private List<QuestionResp.QuestionData> questionDataList;
    private Context context;
    /**
     * Gives getState for a matrix id and receives onRefreshView after the more dialog asks for a
     * refresh.
     */
    private BinderViewCallBack viewCallBack;
    /**
     * Set only through setUserSelf; with the default 0 the answer button stays hidden on every
     * row.
     */
    private int userSelf = 0;
    private int matrixId = 0;

    public QaListAdapter(List<QuestionResp.QuestionData> questionDataList, Context context,BinderViewCallBack viewCallBack) {
        this.questionDataList = new ArrayList<>();
        this.questionDataList = questionDataList;
        this.context = context;
        this.viewCallBack = viewCallBack;
    }


    /**
     * Rows already on screen keep their answer button visibility until they are bound again.
     */
    public void setUserSelf(int userSelf, int matrixId) {
        this.userSelf = userSelf;
        this.matrixId = matrixId;

    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    /**
     * Null until set; every click handler that uses it checks for null first, so like and answer
     * taps do nothing without a listener.
     */
    private OnItemLikeListener onItemLikeListener;

    /**
     * lickLstener receives the like TextView as well as the position, so the receiver can update
     * that row's count and icon in place; answerQa receives only the position.
     */
    public interface OnItemLikeListener{
        void lickLstener(int pos,TextView textView);
        void answerQa(int pos);
    }

    @NonNull
    @Override
    public QaListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QaListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matrix_qa_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QaListViewHolder holder, final int position) {
        final QuestionResp.QuestionData data = questionDataList.get(position);
        // Called on every bind, so a recycled row that scrolls back into view calls it again with
        // its qa_id.
        Track.showItem(data.getQa_id());
        GlideUtils.loadCircleImage(context, data.getMatrix_logo(), holder.matrix_logo);
        GlideUtils.loadCornerImage(context, data.getQa_img(), holder.image_thumbnail);
        holder.text_from.setText(data.getMatrix_name());
        holder.text_question.setText(data.getQuestion());
        holder.tv_time.setText(data.getCreate_time());
        // The counts are joined with "" to make a String; passing a bare int to setText would
        // treat it as a string resource id.
        holder.text_share.setText(data.getForward_num() + "");
        holder.text_msg.setText(data.getComment_num() + "");
        if (!TextUtils.isEmpty(data.getAnswer())) {
            SpannableString spannableString = new SpannableString("【答】" + data.getAnswer());
            // The span covers indices 0 to 3, the three characters of 【答】, so only that prefix
            // turns red. With an answer, the text_answer label is hidden; with a null or empty
            // answer, it shows instead.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannableString);
            holder.tv_answer.setVisibility(View.VISIBLE);
            holder.text_answer.setVisibility(View.GONE);
        } else {
            holder.tv_answer.setVisibility(View.GONE);
            holder.text_answer.setVisibility(View.VISIBLE);
        }
        //是否开启统计
        if (ServerConfig.showStatistics == 1) {
            holder.linearStatistics.setVisibility(View.VISIBLE);
        } else {
            holder.linearStatistics.setVisibility(View.GONE);
        }

        // The like icon and count are refreshed on every bind, so a recycled row never keeps the
        // previous item's like state.
        setDrawableLeft(holder.text_like, data.getIs_like(), data.getLike_num());
        holder.text_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemLikeListener!=null){
                    // The position sent is the one captured when this row was bound; it is not
                    // read again at click time.
                    onItemLikeListener.lickLstener(position,holder.text_like);
                }


            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a null or empty url ignore taps on the row body.
                if (!TextUtils.isEmpty(data.getUrl())) {
                    JumpUtils.Jump2QaH5(context, data.getQuestion(),data.getUrl(),data.getQa_img());
                }
            }
        });
        holder.image_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the item's matrix id, the current user id, qa id and status, this
                // adapter's userSelf, and the callback's current state for that matrix id.
                DialogUtils.getInstance().showDialog(context, data.getMatrix_id(), ServerConfig.getUserId(context), 11, data.getQa_id(), userSelf, data.getStatus(),
                        viewCallBack.getState(data.getMatrix_id()), new ViewMsgCallBack() {
                            @Override
                            public void onRefresh() {
                                // Flips the state: 0 becomes 1 and any other value becomes 0. For
                                // example, state 1 gives onRefreshView(0).
                                viewCallBack.onRefreshView(viewCallBack.getState(data.getMatrix_id()) == 0 ? 1 : 0);
                            }
                        });
            }
        });

        // The answer button shows only when userSelf is 1 and the row belongs to the matrix id
        // given in setUserSelf.
        if (userSelf == 1 && matrixId == data.getMatrix_id()) {
            holder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            holder.frame_answer.setVisibility(View.GONE);
        }
        // The listener is set even while the button is GONE; a GONE view receives no taps.
        holder.frame_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemLikeListener!=null){
                    onItemLikeListener.answerQa(position);
                }
            }
        });

        holder.matrix_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", data.getMatrix_id());
                context.startActivity(intent);
            }
        });

        // The badge needs identify to be 1 and a non-empty icon url; otherwise it is hidden, so a
        // recycled row does not keep an old badge.
        if (data.getIdentify() == 1 && !TextUtils.isEmpty(data.getType_icon())) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), data.getType_icon(), holder.image_identify);
            holder.image_identify.setVisibility(View.VISIBLE);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }

        // Status 3 shows the content_state label; the click handler checks status again before
        // showing the note in ContentStateDialog.
        holder.content_state.setVisibility(data.getStatus() == 3 ? View.VISIBLE : View.GONE);
        holder.content_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getStatus() == 3) {
                    new ContentStateDialog().showDialog(data.getNote(),holder.itemView.getContext());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return questionDataList.size();
    }

    /**
     * Looks up every view once per inflated row. text_from is colored here, not in
     * onBindViewHolder, because the theme color is the same for every item; Color.parseColor
     * throws if that string cannot be parsed.
     */
    class QaListViewHolder extends RecyclerView.ViewHolder {

        private ImageView matrix_logo, image_thumbnail, image_more, image_identify,image_caveat;
        private TextView text_from, text_question, tv_time, text_share, text_msg, text_like, tv_answer, text_answer;
        private LinearLayout linearStatistics;
        private FrameLayout frame_answer;
        private TextView content_state;

        public QaListViewHolder(View itemView) {
            super(itemView);
            matrix_logo = itemView.findViewById(R.id.iv_icon);
            image_identify = itemView.findViewById(R.id.image_identify);
            image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            image_more = itemView.findViewById(R.id.image_more);
            text_from = itemView.findViewById(R.id.text_from);
            text_question = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.start_time);
            text_share = itemView.findViewById(R.id.text_share);
            text_msg = itemView.findViewById(R.id.text_msg);
            text_like = itemView.findViewById(R.id.text_collection);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            linearStatistics = itemView.findViewById(R.id.linear_statistics);
            frame_answer = itemView.findViewById(R.id.frame_answer);
            text_answer = itemView.findViewById(R.id.text_answer);
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            content_state = itemView.findViewById(R.id.content_state);
            image_caveat = itemView.findViewById(R.id.image_caveat);

        }
    }

    /**
     * is_like 0 picks matrix_media_iv_heart and any other value picks ic_matrix_iv_heart_like. The
     * drawable goes on the left at its intrinsic size and num becomes the text. For example,
     * is_like 1 with num 12 shows the like heart beside "12".
     */
    public void setDrawableLeft(TextView tv, int is_like, int num) {
        Drawable img;
        if (is_like == 0) {
            img = context.getResources().getDrawable(R.mipmap.matrix_media_iv_heart);
        } else {
            img = context.getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        tv.setCompoundDrawablePadding(UITools.dip2px(context, 4));//图片和文字的间距
        tv.setText(String.valueOf(num));
    }


}
