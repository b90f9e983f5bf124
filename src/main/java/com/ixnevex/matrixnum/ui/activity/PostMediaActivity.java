/*
 * Hosts one publishing form in the fragment_media container, chosen by the class_type intent
 * extra: article, video, question, live or atlas. onCreate styles the header and sets the title
 * per type, hides the post action for video and live, and then shows either a new fragment or the
 * one the fragment manager restored. The post action goes through postMedia to the matching
 * fragment's send method. progressBarShow shows or dismisses a single dialog that this activity
 * keeps.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AddLiveFragment;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.ui.QAPushFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

/**
 * 发布媒资
 * 视频、文章
 */

public class PostMediaActivity extends TMActivity {

    /**
     * These values are compared with the class_type extra, so a caller must pass one of them
     * exactly; matching is case-sensitive, as with QA_type and Atlas_type.
     */
    public static final String ARTICLE_TYPE = "article_type";
    public static final String VIDEO_TYPE = "video_type";
    public static final String QA_TYPE = "QA_type";
    public static final String LIVE_TYPE = "live_type";
    public static final String ATLAS_TYPE = "Atlas_type";

    private MediaArticleFragment articleFragment;
    private MediaVideoFragment videoFragment;
    private AtlasFragment atlasFragment;
    private QAPushFragment qaPushFragment;
    private AddLiveFragment addLiveFragment;
    private String classType;
    private FragmentManager mManager;
    private FragmentTransaction mTransation;
    private MDProgressDialog mdProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_post_media);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(PostMediaActivity.this, findViewById(R.id.frame_head_media));
        ImageView imageBck = findViewById(R.id.image_back);
        TextView tvCancel = findViewById(R.id.tv_cancle);
        TextView tvTitle = findViewById(R.id.title);
        TextView textViewRight = findViewById(R.id.tv_post);
        UITools.setImageColor(imageBck);  //回退按钮颜色
        UITools.setTitleColor(tvTitle);  //标题颜色
        UITools.setTitleColor(textViewRight);  //发布按钮颜色
        UITools.setTitleColor(tvCancel);

        tvCancel.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            PostMediaActivity.this.finish();
        });
        textViewRight.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            postMedia();
        });
        mdProgressDialog = new MDProgressDialog(this);

        mManager = getSupportFragmentManager();
        // A transaction can be committed only once. At most one branch below runs, so it is
        // committed at most once. After a recreation the manager has restored the fragment with
        // what the user entered; it is kept, and replacing it with itself changes nothing.
        mTransation = mManager.beginTransaction();
        Fragment restored = mManager.findFragmentById(R.id.fragment_media);
        Intent intent = getIntent();
        // Precondition: the intent must carry class_type, since the equals calls below are made on
        // it. A value matching no constant runs no branch, leaves every fragment field null and
        // gives the post button nothing to do.
        classType = intent.getStringExtra("class_type");

        //文章类型
        if (classType.equals(ARTICLE_TYPE)) {
            // The cast holds because a recreated activity receives the same intent, so the
            // restored fragment is of the type picked for this class_type.
            articleFragment = restored != null ? (MediaArticleFragment) restored : new MediaArticleFragment();
            mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            //视频类型
            tvTitle.setText("编辑信息");
            // Video and live forms hide the top post action, and postMedia has no branch for them.
            textViewRight.setVisibility(View.GONE);
            // Only a new fragment gets the video uri; a restored one keeps its own state.
            videoFragment = restored != null ? (MediaVideoFragment) restored : MediaVideoFragment.newInstance(intent.getStringExtra("extra_result_video_uri"));
            mTransation.replace(R.id.fragment_media, videoFragment).commit();
        } else if (classType.equals(QA_TYPE)) {
            tvTitle.setText("提问");
            // matrix_id falls back to 0 and matrix_name to null when the caller leaves them out.
            qaPushFragment = restored != null ? (QAPushFragment) restored : QAPushFragment.newInstance(getIntent().getIntExtra("matrix_id", 0),
                    getIntent().getStringExtra("matrix_name"));
            mTransation.replace(R.id.fragment_media, qaPushFragment).commit();
        } else if (classType.equals(LIVE_TYPE)) {
            tvTitle.setText("发起直播");
            textViewRight.setVisibility(View.GONE);
            addLiveFragment = restored != null ? (AddLiveFragment) restored : AddLiveFragment.newInstance(getIntent().getIntExtra("matrix_id", 0));
            mTransation.replace(R.id.fragment_media, addLiveFragment).commit();
        } else if (classType.equals(ATLAS_TYPE)) {
            tvTitle.setText("发布图集");
            atlasFragment = restored != null ? (AtlasFragment) restored : AtlasFragment.newInstance();
            mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }
    }

    /**
     * Each field used here is assigned in onCreate's branch for the same classType, so the one
     * called is set whenever that branch ran.
     */
    private void postMedia() {
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment.sendMediaMsg();
        } else if (classType.equals(QA_TYPE)) {
            qaPushFragment.pushQuestion();
        } else if (classType.equals(ATLAS_TYPE)) {
            atlasFragment.pushAtlas();
        }

    }

    /**
     * Public, so code holding a reference to this activity can toggle the dialog. A null dialog is
     * created again first, and then true shows it and false dismisses it.
     */
    public void progressBarShow(boolean isShow) {
        if (mdProgressDialog == null) {
            mdProgressDialog = new MDProgressDialog(this);
        }
        if (isShow) {
            mdProgressDialog.show();
        } else {
            mdProgressDialog.dismiss();
        }
    }
}
