/*
 * Shows the confirmation screen after verification materials are submitted. It hides the base
 * title and styles its own header with the 申请认证 title. The back icon and the confirm button both
 * just close the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

/**
 * 认证资料已提交。The submission is done however this screen is left, so it always returns
 * RESULT_OK, and the form that started it closes too.
 */
public class MediaAssetSuccActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_media_asset_succ);
        // When the activity supports TitleChange, the base title bar is hidden, so the layout's
        // own header frame_head_media is the only title bar.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView back = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        title.setText("申请认证");
        UITools.setImageColor(back);
        UITools.setTitleColor(title);
        setResult(RESULT_OK);

        back.setOnClickListener(v -> {
            // Each click is reported to the tracker before the screen closes.
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        findViewById(R.id.btn_asset_succ).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
    }
}
