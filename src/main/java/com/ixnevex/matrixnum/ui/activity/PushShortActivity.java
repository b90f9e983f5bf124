/*
 * Lets the user publish a new short video post, or edit an existing one when a non-zero content_id
 * extra is given. A new post starts from a local video file, and that video's thumbnail is saved
 * as the cover. An edited post loads its fields from the server with getManusVideo. Topic,
 * location and circle come back through onActivityResult, and a TrimVideoEvent replaces the video.
 * On push, a path without "http" sends the video and cover to the uploader, whose callbacks swap
 * object names in fileMap for the returned URLs; once both are URLs, post adds a new post or
 * updateShortVideo saves the edit.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布拍客Activity，上传视频和封面后发布或更新拍客
 */
public class PushShortActivity extends TMActivity {

    private ImageView imageCover;
    private EditText etComment;
    private TextView tvTopic;
    private TextView tvLocation;
    private TextView tvCircle;
    private Button btnPush;
    private CheckBox checkSave;
    private Uploader mUploader;
    private GetUploaderConfig uploaderConfig;
    private String address;
    private String comment; // 标题
    /**
     * Holds a local file path for a new post, or a server URL once an edited post has loaded or
     * its upload has finished.
     */
    private String filePath = ""; // 视频地址
    private String imageFilePath; // 封面地址
    private String videoWidth;
    private String videoHeight;
    private double lng;
    private double lat;
    /**
     * Zero means a new post; any other value is the id of the post being edited.
     */
    private int contentId;
    /**
     * Stays 0 until a circle is picked or loaded, and is sent as is to both the add and the update
     * calls.
     */
    private int groupId = 0;
    private int topicId = 0;

    private MDProgressDialog mdProgressDialog;
    private TMUser tmUser;
    /**
     * Maps "video" and "img" first to the uploaded object names, then to the returned URLs; the
     * upload is complete once both values contain "http".
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Maps "video" and "img" to the local paths handed to the uploader.
     */
    private Map<String, String> map = new HashMap<>();
    private Disposables disposables = new Disposables();
    private TopicResp topicResp;
    private GroupResp groupResp;
    /**
     * Set only in edit mode after the load succeeds; updateShortVideo reads video_id and
     * video_intro from it.
     */
    private ManusVideoInfo.VideoData videoData;
    /**
     * When false, post deletes the local video file after a successful publish.
     */
    private boolean isSaveToFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_short);
        EventBus.getDefault().register(this);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));

        findId();
        filePath =  getIntent().getStringExtra("filePath");
        contentId = getIntent().getIntExtra("content_id", 0);
        // A zero content_id builds the form from a local file; any other value fetches the
        // existing post.
        if (contentId == 0) {
            getFilePath();
        }else {
            loadShortInfo();
        }
        // Neither branch above uses these three fields, so they can be set after it.
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        tmUser = TMSharedPUtil.getTMUser(this);
    }


    /**
     * If the given file does not exist, the path falls back to what UITools.getNewsShort returns
     * for the video storage directory; an empty result shows a toast and closes the screen.
     */
    private void getFilePath(){
        File file = new File(filePath); // 文件是否存在
        if (!file.exists()) {
            filePath = UITools.getNewsShort(Config.VIDEO_STORAGE_DIR);
        }
        if (!TextUtils.isEmpty(filePath)) {
            VideoInfo info = UITools.getVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND); // 获取视频缩略图
            // The thumbnail is written out as an image file so that imageFilePath is a local file
            // that pustToALY can upload as the cover.
            imageFilePath = UITools.saveImageToGallery(this, info.getBitmap(), "short");
            Glide.with(this).load(imageFilePath).into(imageCover); // 设置封面
            videoWidth = info.getWidth();
            videoHeight = info.getHeight();
        } else {
            UITools.toastShowLong(this, "没有获取到视频地址信息");
            finish();
        }
    }

    private void loadShortInfo(){
        Disposable disposable = Api.getInstance().service.getManusVideo(contentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manusVideoInfo -> {
                     // A null response or null videoData leaves the form empty. Network errors are
                     // printed and shown.
                     if (manusVideoInfo != null && manusVideoInfo.videoData != null){
                         videoData = manusVideoInfo.videoData;
                         setView();
                     }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, throwable.getMessage());
                });
        // Kept in disposables so onDestroy can cancel a load still in flight.
        disposables.add(disposable);
    }


    /**
     * Copies the loaded post into the views and into the same fields that updateShortVideo sends,
     * so a push with no changes still sends the post's current values.
     */
    private void setView(){
        etComment.setText(videoData.video_title);
        Glide.with(this).load(videoData.img).into(imageCover); // 设置封面
        if (!TextUtils.isEmpty(videoData.position) && videoData.position != null){
            tvLocation.setText(videoData.position);
        }
        if (videoData.topic != null){
            tvTopic.setText(videoData.topic.name);
            topicId = videoData.topic.tid;
        }
        if (videoData.group != null){
            tvCircle.setText(videoData.group.name);
            groupId = videoData.group.gid;
        }
        // Both paths become server URLs here, so pushing an unedited post skips the upload and
        // goes straight to updateShortVideo.
        filePath= videoData.video_src;
        imageFilePath  = videoData.img;
        address =videoData.position;
        videoWidth = videoData.video_width;
        videoHeight = videoData.video_height;
    }

    private void findId() {
        ImageView imageView = findViewById(R.id.image_media_back);
        TextView textView = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageView);
        UITools.setTitleColor(textView);
        textView.setText("发布拍客");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                finish();
            }
        });
        imageCover = findViewById(R.id.short_cover);
        etComment = findViewById(R.id.et_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvLocation = findViewById(R.id.tv_location);
        tvCircle = findViewById(R.id.tv_circle);
        btnPush = findViewById(R.id.btn_push);
        checkSave = findViewById(R.id.check_save);



        // These clicks are routed to onClick below.
        imageCover.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        // Only records the choice; post reads it after a successful publish.
        checkSave.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            isSaveToFile = isChecked;
        }));


    }


    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        Intent intent = null;
        int requestCode = 0;
        int id = v.getId();
        // Each picker stores a request code that onActivityResult matches to its branch: 10019 for
        // topic, 10017 for location and 10018 for circle.
        if (id == R.id.tv_topic) {
            intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            requestCode = 10019;
        } else if (id == R.id.tv_location) {
            intent = new Intent(this, MapAddressActivity.class);
            requestCode = 10017;
        } else if (id == R.id.tv_circle) {
            intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "circle");
            requestCode = 10018;
        } else if (id == R.id.btn_push) {
            comment = etComment.getText().toString().trim();

            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(this, "标题不能为空");
                return;
            }
            // A post being edited has no paths until it has loaded.
            if (contentId != 0 && videoData == null) {
                return;
            }

            // For example, a new post has local paths without "http" and so uploads first. An
            // edited post whose video and cover are unchanged has two URLs and skips this block.
            // If either path is local, both entries are sent to the uploader.
            if (!filePath.contains("http") || !imageFilePath.contains("http")){
                // Without a logged-in user nothing is uploaded, because the object names need the
                // member id.
                if (tmUser != null) {
                    pustToALY();
                }
                return;
            }


            mdProgressDialog.show();
            updateShortVideo();
        } else if (id == R.id.short_cover) {
            // Opens a single-choice video picker that hands the choice to VideoTrimActivity with
            // type=modify. onActivityResult has no branch for 100; the new video arrives instead
            // as a TrimVideoEvent in refreshData.
            Map<String , String> map = new HashMap<>();
            map.put("type", "modify");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.ixnevex.matrixnum.ui.activity.VideoTrimActivity")
                    .setKeyValues(map)
                    .forResult(100);
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    private void pustToALY() {
        mUploader = uploaderConfig.getUploader();
        // With no uploader, a toast is shown and the progress dialog is never opened.
        if (mUploader == null) {
            UITools.toastShowLong(this, "上传失败");
            return;
        }
        map.put("video", filePath);
        map.put("img", imageFilePath);
        mdProgressDialog.show();

        // Starts one upload per non-empty path. For example, time 1000 and member 42 give
        // "100042video" for the video and "100042img" for the cover.
        for (Map.Entry<String , String > entry : map.entrySet()){
            if (TextUtils.isEmpty(entry.getValue())){
                continue;
            }
            // 文件名带上类型，避免同一毫秒内视频和封面的名称相同
            String objectName = "" + System.currentTimeMillis() + tmUser.getMember_id() + entry.getKey();
            fileMap.put(entry.getKey(), objectName);
            mUploader.upload(objectName, entry.getValue(), new OnUploadListener() {
                @Override
                public void uploadComplete(String url) {
                    // 用上传后的地址替换对应的文件名
                    for (Map.Entry<String , String > entry : fileMap.entrySet()){
                        if (url.contains(entry.getValue())){
                            entry.setValue(url);
                            break;
                        }
                    }

                    // The first callback to finish finds only one URL and does nothing. Only the
                    // callback that completes the pair goes on to publish.
                    if (fileMap.get("img").contains("http") && (fileMap.get("video").contains("http"))) {
                        if (contentId == 0){
                            post();
                        }else {
                            // In edit mode, the new URLs are copied into the fields that
                            // updateShortVideo sends.
                            filePath = fileMap.get("video");
                            imageFilePath = fileMap.get("img");
                            updateShortVideo();
                        }

                    }
                }

                @Override
                public void uploadFail(String message) {
                    Log.e("Create", message);
                    // A failed upload hides the dialog and is told. The screen stays open, and
                    // pushing again uploads both files under new names.
                    mdProgressDialog.dismiss();
                    runOnUiThread(() -> UITools.toastShowLong(PushShortActivity.this, "上传失败"));
                }

                @Override
                public void updateProgress(int progress) {
                }
            });
        }

    }

    /**
     * Reads videoData, so it runs only for an edited post; the guard in onClick stops a push
     * before the load has finished.
     */
    private void updateShortVideo(){
        Disposable disposable = Api.getInstance().service.updateManusVideo(videoData.video_id, comment, filePath, imageFilePath, videoData.video_intro, videoWidth,
                videoHeight, address, groupId, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, result.message);
                    // Lets screens listening for EventManusRefresh reload before this one closes;
                    // on error the screen stays open with the dialog hidden.
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();

                }, throwable -> {
                    throwable.printStackTrace();
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                });

        disposables.add(disposable);
    }

    /**
     * 提交新发布的拍客信息
     */
    private void post() {
        // The URLs are taken from fileMap, while filePath still holds the local video path used
        // below.
        Disposable disposable = Api.getInstance().service.addShortVideo(tmUser.getMember_id() , comment ,
                fileMap.get("img"), fileMap.get("video") , comment, groupId, topicId,
                address, videoWidth, videoHeight, lng , lat
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mdProgressDialog.dismiss();

                    UITools.toastShowLong(this, result.message);
                    // Unless the save box was ticked, the local video is removed once the post
                    // succeeds; a failed post keeps it.
                    if (!isSaveToFile) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves every field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10017) {
            // Coordinates default to 0 when missing and are sent only by post, not by
            // updateShortVideo.
            lat = data.getDoubleExtra("lat" , 0);
            lng = data.getDoubleExtra("lng" , 0);
            address = data.getStringExtra("addr");
            tvLocation.setText(address);
        }else if (requestCode == 10019){
            // Topic and circle arrive as Serializable extras, and only their ids are sent to the
            // server.
            topicResp = (TopicResp) data.getSerializableExtra("topic");
            tvTopic.setText(topicResp.name);
            topicId = topicResp.id;
        }else if (requestCode == 10018){
            groupResp = (GroupResp) data.getSerializableExtra("circle");
            tvCircle.setText(groupResp.name);
            groupId = groupResp.id;
        }
    }


    /**
     * Runs on the main thread. It takes the trimmed video's path and rebuilds the cover and size
     * through getFilePath, including its fallback when the file is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(TrimVideoEvent event){
        if (event != null){
            filePath = event.filePath;
            getFilePath();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending load or publish so its callbacks do not touch a destroyed screen;
        // unregistering pairs with the register call in onCreate.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
