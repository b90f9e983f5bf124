package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * The step between picking or shooting a short video and publishing it. There is no trimming
 * engine here: it shows the video's path and length and hands the file on unchanged. "type"
 * "modify" (a new video for a post being edited) posts a TrimVideoEvent to PushShortActivity;
 * "create" or none opens PushShortActivity for a new post.
 */
public class VideoTrimActivity extends TMActivity {
    private String videoPath;
    private boolean modify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_video_trim);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.video_trim_layout));
        videoPath = getIntent().getStringExtra("extra_result_video_uri");
        modify = "modify".equals(getIntent().getStringExtra("type"));
        if (TextUtils.isEmpty(videoPath)) {
            UITools.toastShowLong(this, "没有获取到视频地址信息");
            finish();
            return;
        }

        ImageView backImg = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImg);
        UITools.setTitleColor(title);
        title.setText("视频");
        backImg.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        ((TextView) findViewById(R.id.tv_video_path)).setText(videoPath);
        ((TextView) findViewById(R.id.tv_video_duration)).setText("时长：" + getDuration(videoPath));
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setText(modify ? "完成" : "下一步");
        btnNext.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (modify) {
                EventBus.getDefault().post(new TrimVideoEvent(videoPath));
            } else {
                Intent intent = new Intent(this, PushShortActivity.class);
                intent.putExtra("filePath", videoPath);
                startActivity(intent);
            }
            finish();
        });
    }

    /**
     * The length as m:ss, or "未知" when the file can't be read as a video.
     */
    private static String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(millis)) return "未知";
            long seconds = Long.parseLong(millis) / 1000;
            return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "未知";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
