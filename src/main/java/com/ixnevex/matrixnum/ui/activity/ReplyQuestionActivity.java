/*
 * Shows a question, its thumbnail and any earlier answer passed in intent extras, and sends the
 * edited reply for qa_id to the server. Push checks that the text is not empty, shows the progress
 * dialog and calls postAnswer, which records tracking and then calls replyAnswer. On success it
 * posts EventRefresh and EventManusRefresh and closes; on failure it only hides the dialog and
 * keeps the text for another try.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 回复页面
 */
public class ReplyQuestionActivity extends TMActivity {

    private TextView tvQuestion;
    private EditText editAnswer;
    private TextView tvPush;
    private ImageView imageThumbnail;
    private MDProgressDialog mdProgressDialog;
    private int qaId;
    private String question;
    private String thumbnail;
    private String answer ;
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_question);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        TextView textView = findViewById(R.id.text_title_qa);
        ImageView imageView = findViewById(R.id.iv_back);
        tvPush = findViewById(R.id.tv_push);
        UITools.setImageColor(imageView);
        UITools.setTitleColor(textView);
        UITools.setTitleColor(tvPush);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                finish();
            }
        });

        tvQuestion = findViewById(R.id.tv_question);
        editAnswer = findViewById(R.id.edit_answer);
        imageThumbnail = findViewById(R.id.image_thumbnail);

        question = getIntent().getStringExtra("question");
        // Defaults to 0 when the extra is missing; the value is sent unchecked to both tracking
        // and the request.
        qaId = getIntent().getIntExtra("qa_id" , 0);
        thumbnail = getIntent().getStringExtra("thumbnail");
        answer = getIntent().getStringExtra("answer");

        mdProgressDialog = new MDProgressDialog(this);

        tvQuestion.setText(question);
        // An earlier answer pre-fills the box, so the same screen both edits and creates a reply.
        editAnswer.setText(answer);
        GlideUtils.loadCornerImage(this, thumbnail , imageThumbnail);

        tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Trimmed so that text made only of whitespace counts as empty and is rejected.
                String replyString = editAnswer.getText().toString().trim();
                if (TextUtils.isEmpty(replyString)){
                    UITools.toastShowLong(ReplyQuestionActivity.this, "内容不能为空");
                    return;
                }
                mdProgressDialog.show();
                postAnswer(replyString);
            }
        });


    }


    /**
     * 向后台提交回复问题信息
     */
    private void postAnswer(String answer){
        // Tracking is sent before the request, so it is recorded even when the request fails.
        Track.senComment(qaId);
        Disposable disposable = Api.getInstance().service.replyAnswer(qaId, answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UITools.toastShowLong(this, "上传成功");
                    mdProgressDialog.dismiss();
                    // Both events are posted so that listeners for either one reload before this
                    // screen closes.
                    EventBus.getDefault().post(new EventRefresh());
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, throwable -> {
                    // Failure shows no message to the user; it only prints the stack trace and
                    // lets the user push again.
                    mdProgressDialog.dismiss();
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clearing the pending request keeps its callback from posting events or calling finish
        // after the screen is destroyed; its progress dialog goes with the screen.
        disposables.clear();
        mdProgressDialog.dismiss();
        super.onDestroy();
    }

}
