/*
 * Hosts one of three editors chosen by the "class_type" extra: an article, video or atlas
 * fragment, each built with the "content_id" extra and placed in the fragment_media container. The
 * post button calls back into whichever fragment was created, so postMedia relies on the classType
 * and fragment fields that onCreate filled.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

public class EditMediaActivity extends TMActivity {

    /**
     * Values the caller puts in the "class_type" extra to pick the editor.
     */
    public final static String ARTICLE_TYPE = "manus_article_type";
    public final static String VIDEO_TYPE = "manus_video_type";
    public final static String ATLAS_TYPE = "manus_Atlas_type";

    private FragmentManager mManager;
    private FragmentTransaction mTransation;
    private MediaArticleFragment articleFragment;
    private MediaVideoFragment videoFragment;
    private AtlasFragment atlasFragment;
    private String classType;

    /**
     * The transaction is begun once and committed inside whichever branch matches, which the lint
     * check cannot see.
     */
    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_post_media);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView backImage = findViewById(R.id.image_back);
        TextView cancel = findViewById(R.id.tv_cancle);
        TextView title = findViewById(R.id.title);
        TextView post = findViewById(R.id.tv_post);
        UITools.setImageColor(backImage);
        UITools.setTitleColor(title);
        UITools.setTitleColor(post);
        UITools.setTitleColor(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnevex.tmkit.dev.track2.AutoTrackerAgent.onViewClick(v);
                finish();
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnevex.tmkit.dev.track2.AutoTrackerAgent.onViewClick(v);
                postMedia();
            }
        });
        mManager = getSupportFragmentManager();
        mTransation = mManager.beginTransaction();
        // The extra must be present, since equals is called on it directly; content_id falls back
        // to 0.
        classType = getIntent().getStringExtra("class_type");
        int id = getIntent().getIntExtra("content_id", 0);
        // If classType matches none of the three constants, the transaction is never committed and
        // the container stays empty.
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment = MediaArticleFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            // The video editor hides the post button, and postMedia has no video branch.
            title.setText("编辑信息");
            post.setVisibility(View.GONE);
            videoFragment = MediaVideoFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, videoFragment).commit();
        } else if (classType.equals(ATLAS_TYPE)) {
            title.setText("发布图集");
            atlasFragment = AtlasFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }
    }

    private void postMedia() {
        // Only the article and atlas editors publish from here; each call uses the fragment
        // created for the same classType in onCreate.
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment.sendMediaMsg();
        } else if (classType.equals(ATLAS_TYPE)) {
            atlasFragment.pushAtlas();
        }
    }

}
