package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;

/**
 * 直播推流. The camera and the stream push are a device and an engine this module does not hold:
 * the screen shows the live id and the push URL the live was created with, and 结束直播 ends it.
 */
public class SWCameraStreamingActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_camera_streaming);
        String publishUrl = getIntent().getStringExtra("stream_publish_url");
        int liveId = getIntent().getIntExtra("live_id", 0);
        ((TextView) findViewById(R.id.tv_live_id)).setText("直播 ID：" + liveId);
        ((TextView) findViewById(R.id.tv_push_url)).setText("推流地址：" + publishUrl);
        findViewById(R.id.btn_stop_live).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
    }
}
