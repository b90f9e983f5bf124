/*
 * Records short camera videos with the Qiniu short-video recorder and hands the result on for
 * trimming. onCreate shows a thumbnail of a stored video, configures the camera, microphone,
 * encoders, beauty filter and a 10-second limit, then wires the buttons. A long press on the
 * circle button begins a recorder section. Releasing it ends the section and asks the recorder to
 * merge all sections into Config.RECORD_FILE_PATH, and the save callbacks then show the finish
 * bar, whose buttons delete that file or pass it to VideoTrimActivity. Two parallel stacks keep
 * cumulative real and speed-adjusted durations per section, pushed when a section ends and popped
 * when the recorder reports a section removed. A popup with three seek bars edits the face-beauty
 * values and is hidden by a delayed handler callback.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.CircleButtonView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 七牛短视频功能
 */
public class CreateShortVideoActivity extends AppCompatActivity implements
        PLRecordStateListener, PLFocusListener, PLVideoFilterListener, PLCameraPreviewListener,
        PLVideoSaveListener {
    private static final String TAG = "CreateShortVideo";
    private PLShortVideoRecorder mShortVideoRecorder;
    private GLSurfaceView glSurfaceView;
    private CircleButtonView btnStart;
    private PLCameraSetting cameraSetting;
    private PLMicrophoneSetting microphoneSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLAudioEncodeSetting audioEncodeSetting;
    private PLRecordSetting recordSetting;
    private PopupWindow popupWindow;
    private PLFaceBeautySetting faceBeautySetting;
    /**
     * Divisor that turns wall-clock recording time into video time; at 1.0 they match, while a
     * speed of 2.0 would count a 3000 ms press as 1500 ms of video.
     */
    private double mRecordSpeed = 1.0;
    /**
     * Each entry is a running total rather than one section's length, so the top always holds the
     * sum up to the latest section; mDurationVideoStack holds the same totals after dividing by
     * the speed.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();
    private Stack<Double> mDurationVideoStack = new Stack<>();
    /**
     * Wall-clock start of the section in progress, or 0 when none is open.
     */
    private long mSectionBeginTSMs;
    private LinearLayout mLinearFinish;
    private ImageView imageVideo;
    /**
     * Beauty strengths in the range 0 to 1, used for the initial PLFaceBeautySetting and mapped to
     * seek bar progress 0 to 100.
     */
    private float mopi = 0.5f;
    private float meibai = 0.5f;
    private float hongrun = 0.5f;
    /**
     * Starts at 0, which equals Camera.CameraInfo.CAMERA_FACING_BACK, matching the back camera
     * chosen in cameraSettting, so the first toggle switches to the front camera.
     */
    private int mCameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_create_short_video);
        // Keeps the display awake while the user holds the record button.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        glSurfaceView = findViewById(R.id.glsurface);
        btnStart = findViewById(R.id.btn_start);
        mLinearFinish = findViewById(R.id.linear_finish);
        imageVideo = findViewById(R.id.image_video);
        getFirstVideo();
        // The recorder must exist before onResume, which calls mShortVideoRecorder.resume();
        // onCreate always runs first, so the field is set by then.
        cameraSettting();
        setListener();
    }

    /**
     * Walks the rows of the external video store in the provider's order, skips rows whose path is
     * empty or no longer on disk, loads the first usable one into imageVideo and stops; with no
     * usable row or a null cursor the image is left unchanged.
     */
    private void getFirstVideo() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if(cursor!=null){
            while (cursor.moveToNext()){
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
                // DATA column.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 判断文件是否合法
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                Glide.with(CreateShortVideoActivity.this).load(path).into(imageVideo);
                break;
            }
            cursor.close();
        }

    }

    private void setListener() {
        // Hold to record, release to finish: each release ends the current section and starts a
        // merge whose outcome arrives through the PLVideoSaveListener methods below.
        btnStart.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {
            @Override
            public void onLongClick() {

                beginSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "开始录制");
            }

            @Override
            public void onRecordFinishedListener() {
                endSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "录制结束");
                // Merges every section recorded so far into the path given by recordSetting; this
                // activity is passed as the save listener, so onSaveVideoSuccess or
                // onSaveVideoFailed reports the result.
                mShortVideoRecorder.concatSections(CreateShortVideoActivity.this);
            }

            @Override
            public void onNoMinRecord(int currentTime) {

            }
        });
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            PLCameraSetting.CAMERA_FACING_ID facingId;
            // Any id other than front is treated as back, so the toggle always lands on one of the
            // two facings.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                facingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else {
                mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                facingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            }
            mShortVideoRecorder.switchCamera(facingId);
        });
        findViewById(R.id.image_close).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // Removes only the merged output file; recorded sections and the duration stacks are not
        // touched, and the finish bar is hidden only when the delete succeeds.
        findViewById(R.id.btn_delet).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            File recordFile = new File(Config.RECORD_FILE_PATH);
            if (recordFile.exists()) {
                if (recordFile.delete()) {
                    UITools.toastShowLong(CreateShortVideoActivity.this, "已删除");
                    mLinearFinish.setVisibility(View.GONE);
                } else {
                    UITools.toastShowLong(CreateShortVideoActivity.this, "删除失败");

                }
            } else {
                UITools.toastShowLong(CreateShortVideoActivity.this, "视频路径不存在");

            }
        });

        // Passes the merged file path under the key extra_result_video_uri and finishes, so going
        // back from the trim screen does not return here.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(CreateShortVideoActivity.this, VideoTrimActivity.class);
            intent.putExtra("extra_result_video_uri", Config.RECORD_FILE_PATH);
            startActivity(intent);
            finish();
        });

        // Opens the picker limited to one video, with a type=create pair and VideoTrimActivity
        // named as the class to continue to; 100 is the request code.
        findViewById(R.id.linear_upload).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Map<String, String> map = new HashMap<>();
            map.put("type", "create");
            Matisse.from(CreateShortVideoActivity.this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.ixnevex.matrixnum.ui.activity.VideoTrimActivity")
                    .setKeyValues(map)
                    .forResult(100);
        });
        findViewById(R.id.tv_beauty).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showPopupWindows();
        });
    }

    /**
     * 七牛相机配置
     */
    private void cameraSettting() {
        // Every setting object is built before prepare, which binds the recorder to glSurfaceView;
        // the listeners are attached afterwards.
        mShortVideoRecorder = new PLShortVideoRecorder();
        cameraSetting = new PLCameraSetting();
        cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);//设置屏幕显示的宽高比
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P);//设置屏幕显示的尺寸
        microphoneSetting = new PLMicrophoneSetting();
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        //视频编码采样配置
        videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1);//设置编码尺寸
        // 1024 * 1000 gives 1,024,000 bits per second.
        videoEncodeSetting.setEncodingBitrate(1024 * 1000);//设置采样比特率
        videoEncodeSetting.setHWCodecEnabled(true);//开启硬编
        videoEncodeSetting.setConstFrameRateEnabled(true);
        //音频编码策略
        audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        audioEncodeSetting.setChannels(1);
        //拍摄配置
        recordSetting = new PLRecordSetting();
        // 10000 ms caps the total at 10 seconds; onSectionIncreased reads the same value back
        // through getMaxRecordDuration.
        recordSetting.setMaxRecordDuration(10000);
        // Speed variation must be on for the setRecordSpeed call at the end of this method to
        // apply.
        recordSetting.setRecordSpeedVariable(true);
        recordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);
        // The same path is what the delete and next buttons act on.
        recordSetting.setVideoFilepath(Config.RECORD_FILE_PATH);
        // All three strengths start at 0.5.
        faceBeautySetting = new PLFaceBeautySetting(mopi, meibai, hongrun);

        mShortVideoRecorder.prepare(glSurfaceView, cameraSetting, microphoneSetting, videoEncodeSetting,
                audioEncodeSetting, faceBeautySetting, recordSetting);
        mShortVideoRecorder.setRecordStateListener(this);
        mShortVideoRecorder.setFocusListener(this);
        mShortVideoRecorder.setVideoFilterListener(this);
        mShortVideoRecorder.setCameraPreviewListener(this);
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
    }

    /**
     * Asks the recorder to open a new section and toasts a message instead when it refuses.
     */
    private void beginSectionInternal() {
        if (!mShortVideoRecorder.beginSection()) {
            UITools.toastShowLong(CreateShortVideoActivity.this, "无法开始视频段录制");
            return;
        }
        // The start time is stored only when beginSection succeeded; endSectionInternal measures
        // the section length from this value, then sets it back to 0.
        mSectionBeginTSMs = System.currentTimeMillis();
    }

    private void endSectionInternal() {
        // No section began on this press (beginSection refused it), so there is nothing to end.
        if (mSectionBeginTSMs == 0) {
            return;
        }
        long curTS = System.currentTimeMillis();

        // Example: a 3500 ms press at speed 1.0 gives 3500 ms of video; with an earlier total of
        // 2000 ms on each stack, 5500 is pushed onto both.
        long recordDuration = curTS - mSectionBeginTSMs;//计算本区间开始到点击结束的时间差
        double durationVideo = recordDuration / mRecordSpeed;
        recordDuration += mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek(); // 加上前面区间克录制的时间

        durationVideo += mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek(); // 加上前面区间转码后的时间
        mDurationRecordStack.push(new Long(recordDuration));
        mDurationVideoStack.push(new Double(durationVideo)); // 将计算所得长度加入栈中
        // Resetting to 0 makes a later release without a successful begin return early instead of
        // pushing a bogus duration.
        mSectionBeginTSMs = 0;
        mShortVideoRecorder.endSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorder follows the activity lifecycle: resumed here and paused in onPause.
        mShortVideoRecorder.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mShortVideoRecorder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShortVideoRecorder.destroy();
        // Removing the pending dismiss stops dismissRunnable from running after the activity is
        // gone, and dismissing the popup closes its window along with the activity.
        dismissHandler.removeCallbacks(dismissRunnable);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onReady() {
        Log.i(TAG, "onReady");
        // The toast is run on the UI thread, as it also is in onRecordCompleted and the save
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        // Errors are only logged; the screen shows nothing.
        Log.i(TAG, "onError : " + errorCode);
    }

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "结束录制");
    }

    @Override
    public void onSectionRecording(long milliSecondsInSection, long totalMilliSeconds, int sectionCount) {

    }

    /**
     * Works out a capped video length for logging only. Example at speed 1.0: a stack top of 8000
     * and incDuration 2500 give 10500, which reaches 10000, so 10000 is logged; with incDuration
     * 1500 the sum 9500 stays below and the top value 8000 is logged.
     */
    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        double videoSectionDuration = mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek(); // 取得当前栈顶保存的是上个区间的段长度(转码后时长)
        if (videoSectionDuration + incDuration / mRecordSpeed >= recordSetting.getMaxRecordDuration()) { // 录制超过 maxDuration 时取最大时长
            videoSectionDuration = recordSetting.getMaxRecordDuration();
        }

        Log.d(TAG, "videoSectionDuration: " + videoSectionDuration + "; incDuration: " + incDuration);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {

        // One entry is popped from each stack so the tops again hold the totals through the
        // section before the removed one.
        if (!mDurationVideoStack.isEmpty()) { // 将上一段长度弹出
            mDurationVideoStack.pop();
        }
        if (!mDurationRecordStack.isEmpty()) { // 将上一段长度弹出
            mDurationRecordStack.pop();
        }

        if (mDurationVideoStack.isEmpty()) {
            return;
        }

        double lastSectionDurationVideo = mDurationVideoStack.peek();


    }

    @Override
    public void onRecordCompleted() {
        // Shown when the recorder reports that the total reached the maximum set in
        // cameraSettting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "已达到拍摄总时长");
            }
        });
    }

    /**
     * Picks the first facing the device reports, trying third, then front, and falling back to
     * back.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Most recent preview frame buffer, stored by onPreviewFrame and cleared when the surface is
     * destroyed.
     */
    private byte[] mCameraData;

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }


    @Override
    public void onSurfaceDestroy() {
        mCameraData = null;
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
        byte[] nv21 = mCameraData;
        return texId;
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long timestampNs) {
        // Keeps a reference to the latest preview buffer.
        mCameraData = data;
        return false;
    }

    @Override
    public void onSaveVideoSuccess(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "保存成功");
                // Showing the finish bar makes the delete and next buttons usable once a merged
                // file exists.
                mLinearFinish.setVisibility(View.VISIBLE);


            }
        });

    }

    @Override
    public void onSaveVideoFailed(int i) {
        // A failed merge only shows a toast; the finish bar stays as it was.
        runOnUiThread(() -> UITools.toastShowLong(CreateShortVideoActivity.this, "保存失败"));

    }

    @Override
    public void onSaveVideoCanceled() {
        Log.i(TAG, "===保存取消==");
    }

    @Override
    public void onProgressUpdate(float percentage) {
        // percentage is the merge progress reported by the recorder and is only logged.
        Log.i(TAG, "===保存更新进度==" + percentage);
    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusStop() {

    }

    @Override
    public void onManualFocusStart(boolean b) {

    }

    @Override
    public void onManualFocusStop(boolean b) {

    }

    @Override
    public void onManualFocusCancel() {

    }

    /**
     * Reads the legacy Camera.CameraInfo for the given id and returns its sensor orientation in
     * degrees, one of 0, 90, 180 or 270.
     */
    public int getCameraOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Log.d(TAG, cameraInfo.orientation + "");
        return cameraInfo.orientation;
    }

    /**
     * Returns the facing constant, Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT,
     * for the given camera id.
     */
    public int getCameraType(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Log.d(TAG, cameraInfo.facing + "");
        return cameraInfo.facing;
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper, where
     * the popup must be dismissed.
     */
    private Handler dismissHandler = new Handler();

    /**
     * It is posted only from showPopupWindows after popupWindow is assigned, or from the popup's
     * own seek bars, so popupWindow is set whenever it runs.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Builds the popup once and reuses it on later taps. Each show cancels any pending auto-hide
     * and schedules a new one after 5000 ms. Touching a slider cancels the hide, and letting go
     * schedules it again after 3000 ms, so the popup stays open while the user drags.
     */
    private void showPopupWindows() {
        dismissHandler.removeCallbacks(dismissRunnable);
        if (popupWindow == null) {
            View view = LayoutInflater.from(CreateShortVideoActivity.this).inflate(R.layout.matrix_short_beauty_layout, null);
            SeekBar mpSeekBar = view.findViewById(R.id.butif_seekbar);
            SeekBar mbSeekBar = view.findViewById(R.id.meibai_seekbar);
            SeekBar hrSeekBar = view.findViewById(R.id.hr_seekbar);
            final TextView tv_mp_num = view.findViewById(R.id.tv_mp_num);
            final TextView tv_mb_num = view.findViewById(R.id.tv_mb_num);
            final TextView tv_hr_num = view.findViewById(R.id.tv_hr_num);
            // Progress is the stored strength times 100, so 0.5 becomes 50.
            mpSeekBar.setProgress((int) (mopi * 100));
            mbSeekBar.setProgress((int) (meibai * 100));
            hrSeekBar.setProgress((int) (hongrun * 100));
            // Labels print the float with an f suffix, so 0.5 shows as 0.5f.
            tv_mp_num.setText(mopi + "f");
            tv_mb_num.setText(meibai + "f");
            tv_hr_num.setText(hongrun + "f");
            mpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Progress 73 becomes 0.73. Dragging only updates the field and the label; the
                    // recorder gets the new value on release through updateBeauty.
                    mopi = progress * 1f / 100;
                    tv_mp_num.setText(mopi + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    dismissHandler.removeCallbacks(dismissRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBeauty();
                    dismissHandler.postDelayed(dismissRunnable, 3000);
                }
            });
            mbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    meibai = progress * 1f / 100;
                    tv_mb_num.setText(meibai + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    dismissHandler.removeCallbacks(dismissRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBeauty();
                    dismissHandler.postDelayed(dismissRunnable, 3000);
                }
            });

            hrSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    hongrun = progress * 1f / 100;
                    tv_hr_num.setText(hongrun + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    dismissHandler.removeCallbacks(dismissRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBeauty();
                    dismissHandler.postDelayed(dismissRunnable, 3000);
                }
            });
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touch plus focus let a tap outside the popup close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Centered over the camera preview.
        popupWindow.showAtLocation(glSurfaceView, Gravity.CENTER, 0, 0);
        dismissHandler.postDelayed(dismissRunnable, 5000);
    }

    private void updateBeauty() {
        // A fresh setting is built from all three current fields, so releasing any slider sends
        // all three values.
        mShortVideoRecorder.updateFaceBeautySetting(new PLFaceBeautySetting(mopi, meibai, hongrun));
    }

}
