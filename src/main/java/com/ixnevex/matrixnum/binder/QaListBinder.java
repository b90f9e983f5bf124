/*
 * Binds question-and-answer rows from Matrixlist items, showing a thumbnail, an optional
 * highlighted answer and, for the right viewer, a shortcut to answer. The binder holds userSelf
 * and matrixId for its whole lifetime and hands userSelf and the callback to each holder's base
 * class. Each bind assigns the item to the holder before any view work. The shortcut's click
 * handler, registered once per holder, therefore sends the current item's data to
 * ReplyQuestionActivity.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class QaListBinder extends ItemViewBinder<Matrixlist, QaListBinder.QaViewHolder> {
    /**
     * userSelf and matrixId are fixed at construction and apply to every row; onBindViewHolder
     * compares them with each item to gate the answer shortcut.
     */
    private int userSelf;
    private int matrixId;
    private BinderViewCallBack viewCallBack;

    public QaListBinder(BinderViewCallBack viewCallBack, int userSelf, int matrixId) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
        this.matrixId = matrixId;
    }

    @NonNull
    @Override
    protected QaViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new QaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_qa_list, viewGroup, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull QaViewHolder qaViewHolder, @NonNull Matrixlist matrixlist) {
        // Assigned first so setView and the shortcut's click handler both see this item rather
        // than one bound earlier.
        qaViewHolder.matrixlist = matrixlist;
        qaViewHolder.setView();

        GlideUtils.loadCornerImage(qaViewHolder.itemView.getContext(), matrixlist.thumbnail, qaViewHolder.image_thumbnail);

        // An empty or null answer hides the line completely, so a recycled row does not keep
        // showing an older answer.
        if (!TextUtils.isEmpty(matrixlist.answer)) {
            // The prefix "【答】" is three characters, so the span range 0 to 3 colors exactly the
            // prefix. For an answer "ok" the text is five characters, and only the first three
            // take the color.
            SpannableString spannableString = new SpannableString("【答】" + matrixlist.answer);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            qaViewHolder.tv_answer.setText(spannableString);
            qaViewHolder.tv_answer.setVisibility(View.VISIBLE);
        } else {
            qaViewHolder.tv_answer.setVisibility(View.GONE);
        }

        // The shortcut shows only when all three conditions hold: userSelf is 1, matrixId equals
        // the item's matrix_id, and no answer exists yet. For example, userSelf 1, matrixId 7 and
        // an item with matrix_id 7 and an empty answer shows it, while matrix_id 8 hides it.
        if (userSelf == 1 && matrixId == matrixlist.matrix_id && TextUtils.isEmpty(matrixlist.answer)) {
            qaViewHolder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            qaViewHolder.frame_answer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the thumbnail, answer line and answer-shortcut views to the base holder, which receives
     * userSelf and the callback.
     */
    class QaViewHolder extends BaseViewHolder {

        private ImageView image_thumbnail;
        private TextView tv_answer;
        private FrameLayout frame_answer;
        private TextView text_answer;

        public QaViewHolder(View view, int userSelf, BinderViewCallBack viewCallBack) {
            super(view, userSelf, viewCallBack);

            image_thumbnail = view.findViewById(R.id.image_thumbnail);
            tv_answer = view.findViewById(R.id.tv_answer);

            frame_answer = view.findViewById(R.id.frame_answer);
            text_answer = view.findViewById(R.id.text_answer);

            frame_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(view.getContext(), ReplyQuestionActivity.class);
                    // The item's plate_id is sent as the qa_id extra, together with title, answer
                    // and thumbnail, all read from matrixlist at tap time.
                    intent.putExtra("qa_id", matrixlist.plate_id);
                    intent.putExtra("question", matrixlist.title);
                    intent.putExtra("answer", matrixlist.answer);
                    intent.putExtra("thumbnail", matrixlist.thumbnail);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
