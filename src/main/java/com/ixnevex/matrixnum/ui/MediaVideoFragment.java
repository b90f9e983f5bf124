/*
 * Lets a user publish a new video or edit one already on the server. The fragment starts from
 * either a local video path or a content id, then fills the form from that video's thumbnail or
 * from the server. Title and synopsis are edited through one shared bottom dialog, and the three
 * checkboxes feed 0/1 flags. Tapping the cover opens a single-video picker whose result replaces
 * the video and cover. On send, a local video and its cover are uploaded first; each finished
 * upload calls postVideo, which goes on only once both the "img" and "video" entries of fileMap
 * hold http URLs, then adds a new video or updates the loaded one. Every request is kept in
 * disposables and cleared with the view.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaVideoFragment extends TMFragment {

    /**
     * 1 means the shared dialog edits the title and 2 the synopsis; the click listeners set it
     * before showDialogs, and the confirm button reads it again when tapped.
     */
    private int hintType = 1;
    private TextView tvTitle;
    private TextView tvSynopsis;
    /**
     * Set only by loadVideoInfo; updateVideo reads the video id, width and height from it.
     */
    private ManusVideoInfo.VideoData videoData;
    private EditText editInput;
    private Dialog dialog;
    /**
     * Holds a local file path, a picker uri or the server's video_src; sendMediaMsg treats a value
     * containing "http" as already uploaded and skips the upload.
     */
    private String videoPath = "";
    private Button btnPost;
    private CheckBox allowComm, commNeedCheck, original;
    private ImageView ivCover;
    private Context mContext;
    private MDProgressDialog mdProgressDialog;
    private Uploader mUploader;
    private GetUploaderConfig uploaderConfig;
    /**
     * For a local video this is the path of the thumbnail saved by UITools.saveImageToGallery; for
     * a loaded video it is the server's image value.
     */
    private String coverPath = "";
    /**
     * Stays 0 when the fragment was built from a path, since Bundle.getInt returns 0 for a missing
     * key; a nonzero value selects the update flow.
     */
    private int contentId;
    private Disposables disposables = new Disposables();
    /**
     * fileMap maps "video" or "img" to the generated upload name, and later to the URL returned
     * for it; typeMap maps the same keys to the local paths to upload.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private Map<String, String> typeMap = new HashMap<>();
    /**
     * Sent to the server as 0/1 and kept in step with the three checkboxes.
     */
    private int isComment = 0, isCheckComm = 0, isOriginal = 0;


    /**
     * Used for a new post: only url_path is stored, so contentId later reads as 0.
     */
    public static MediaVideoFragment newInstance(String path) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used to edit an existing video: only content_id is stored, so videoPath reads as null and
     * the form is loaded from the server.
     */
    public static MediaVideoFragment newInstance(int contentId) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_video_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCover = view.findViewById(R.id.image_cover);
        tvTitle = view.findViewById(R.id.tv_video_title);
        tvSynopsis = view.findViewById(R.id.tv_video_synopsis);
        btnPost = view.findViewById(R.id.btn_post);
        allowComm = view.findViewById(R.id.allow_comm);
        commNeedCheck = view.findViewById(R.id.comm_need_check);
        original = view.findViewById(R.id.original);
        mContext = view.getContext();
        mdProgressDialog = new MDProgressDialog(mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys are read whichever factory was used; the missing one yields null or 0, and
            // TextUtils.isEmpty treats null as empty, which routes the content-id case to
            // loadVideoInfo.
            videoPath = bundle.getString("url_path");
            contentId = bundle.getInt("content_id");
            if (!TextUtils.isEmpty(videoPath)) {
                Glide.with(mContext).load(videoPath).into(ivCover);
                // A full-screen thumbnail frame is written to a file so it can be uploaded as the
                // cover image.
                VideoInfo videoInfo = UITools.getVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                coverPath = UITools.saveImageToGallery(mContext, videoInfo.getBitmap(), "video");
            }else {
                loadVideoInfo();
            }
        }
        uploaderConfig = new GetUploaderConfig(mContext);
        setListener();
    }

    private void setListener() {
        tvTitle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String title = tvTitle.getText().toString().trim();
            hintType = 1;
            showDialogs(title);
        });
        tvSynopsis.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String synopsis = tvSynopsis.getText().toString().trim();
            hintType = 2;
            showDialogs(synopsis);
        });
        btnPost.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            sendMediaMsg();
        });
        // These listeners only copy the checked state into the flags; setView's setChecked calls
        // also fire them, with the values it has just assigned.
        allowComm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isComment = isChecked ? 1 : 0;
        });
        commNeedCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheckComm = isChecked ? 1 : 0;
        });
        original.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOriginal = isChecked ? 1 : 0;
        });
        ivCover.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Opens a single-selection, video-only picker; request code 100 is the one
            // onActivityResult checks.
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass(null)
                    .forResult(100);
        });
    }

    /**
     * A null body or null videoData leaves the form blank. An error is shown to the user as a
     * toast.
     */
    private void loadVideoInfo() {
        Disposable disposable = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoInfo -> {
                    if (videoInfo != null && videoInfo.videoData != null) {
                        videoData = videoInfo.videoData;
                        setView();
                    }
                }, throwable -> {
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * Copies the server record into the form; since the video source is a URL, sendMediaMsg goes
     * straight to updateVideo unless the user picks a new video.
     */
    private void setView() {
        coverPath = videoData.img;
        videoPath = videoData.video_src;
        Glide.with(mContext).load(coverPath).into(ivCover);
        tvTitle.setText(videoData.video_title);
        tvSynopsis.setText(videoData.video_intro);
        isComment = videoData.is_comment;
        isCheckComm = videoData.is_check_comment;
        isOriginal = videoData.is_original;
        allowComm.setChecked(isComment == 1);
        commNeedCheck.setChecked(isCheckComm == 1);
        original.setChecked(isOriginal == 1);
    }

    private void showDialogs(String text) {
        // The dialog and editInput are built once and reused for both fields; on first build the
        // hint follows hintType at that moment.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.matrix_base_dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_media_dialog_input_video, null);
            editInput = view.findViewById(R.id.edit_input);
            TextView tvSure = view.findViewById(R.id.tv_sure);
            editInput.setHint(getString(hintType == 1 ? R.string.matrix_video_dialog_edit_title : R.string.matrix_video_dialog_edit_synopsis));
            editInput.setText(text);
            // The confirm button writes the trimmed text into whichever field hintType names at
            // tap time, not when the dialog was built.
            tvSure.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                String inputText = editInput.getText().toString().trim();
                if (hintType == 1) {
                    tvTitle.setText(inputText);
                    // The post button gets one background color when the title is non-empty and
                    // another when it is empty.
                    setBtnPostBg(!TextUtils.isEmpty(inputText) ? "#E54749" : "#F4B8B8");
                } else {
                    tvSynopsis.setText(inputText);
                }
                // Clearing the input keeps the last entry from showing when the dialog is reopened
                // for the other field with an empty value.
                editInput.setText(null);
                dialog.dismiss();
            });
            dialog.setContentView(view);
            // Shows the dialog at the bottom, full width, with a transparent window background so
            // only the inflated layout is visible.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            if (!TextUtils.isEmpty(text)) {
                editInput.setText(text);
            } else {
                editInput.setHint(getString(hintType == 1 ? R.string.matrix_video_dialog_edit_title : R.string.matrix_video_dialog_edit_synopsis));
            }
        }
        dialog.show();
    }

    private void setBtnPostBg(String color) {
        // The cast needs the button background to be a GradientDrawable; mutate gives this button
        // its own drawable state, so the new color and 8dp corners don't change other views
        // sharing it.
        GradientDrawable gradientDrawable = (GradientDrawable) btnPost.getBackground().mutate();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(UITools.dip2px(getContext(), 8));
        gradientDrawable.setColor(Color.parseColor(color));
        btnPost.setBackground(gradientDrawable);
    }

    /**
     * Returns silently with no logged-in user; otherwise it checks in order the loaded record,
     * title and video, then either updates directly or uploads first.
     */
    public void sendMediaMsg() {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser == null) {
            return;
        }
        // An update needs the loaded video; it is missing while the load is pending or after it
        // failed.
        if (contentId != 0 && videoData == null) {
            UITools.toastShowLong(mContext, "稿件信息未加载，请稍后重试");
            return;
        }
        String title = tvTitle.getText().toString().trim();
        String synopsis = tvSynopsis.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(mContext, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            UITools.toastShowLong(mContext, "请先选择视频");
            return;
        }
        if(videoPath.contains("http")){
            updateVideo(title, synopsis);
            return;
        }
        // A null uploader ends the send with a failure toast and nothing uploaded.
        mUploader = uploaderConfig.getUploader();
        if (mUploader != null) {
            typeMap.put("video", videoPath);
            typeMap.put("img", coverPath);
            mdProgressDialog.show();
            // Each non-empty path is uploaded under a generated name made of the current millis,
            // the member id and the key, so the video and the cover sent in the same millisecond
            // get their own names. fileMap records that name under the same "video" or "img" key.
            for (Map.Entry<String, String> pathEntry : typeMap.entrySet()) {
                if (TextUtils.isEmpty(pathEntry.getValue())) {
                    continue;
                }
                // Example: with millis 1000, member id 42 and key "video", the name is
                // "100042video", and the cover sent at the same moment gets "100042img".
                String fileName = "" + System.currentTimeMillis() + tmUser.getMember_id() + pathEntry.getKey();
                fileMap.put(pathEntry.getKey(), fileName);
                mUploader.upload(fileName, pathEntry.getValue(), new OnUploadListener() {
                    @Override
                    public void uploadComplete(String url) {
                        // The returned URL is matched to its entry by containing the generated
                        // name. Each completion calls postVideo, so with two uploads the first
                        // call finds only one URL and does nothing.
                        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                            if (url.contains(entry.getValue())) {
                                entry.setValue(url);
                            }
                        }
                        postVideo(title, synopsis);
                    }

                    @Override
                    public void updateProgress(int progress) {

                    }

                    @Override
                    public void uploadFail(String error) {
                        Log.e("Create", error);
                        // Only the progress dialog is closed and the user told, on the main
                        // thread. Any other upload already started keeps running.
                        mdProgressDialog.dismiss();
                        btnPost.post(() -> UITools.toastShowLong(mContext, "上传失败"));
                    }
                });
            }
        } else {
            UITools.toastShowLong(mContext, "上传失败");
        }
    }

    /**
     * Needs a non-empty "img" entry and http URLs under both keys before sending anything; until
     * then each call returns without effect.
     */
    private void postVideo(String title, String synopsis) {
        if (!TextUtils.isEmpty(fileMap.get("img"))
                && fileMap.get("img").contains("http") && fileMap.get("video").contains("http")) {
            // contentId 0 means a new post; otherwise the uploaded URLs replace the paths that
            // updateVideo sends.
            if(contentId == 0){
                post(title, synopsis);
            }else {
                coverPath =  fileMap.get("img");
                videoPath = fileMap.get("video");
                updateVideo(title, synopsis);
            }
        }
    }

    private void post(String title, String synopsis) {
        // The new video is added under the user id from ServerConfig, with the uploaded cover and
        // video URLs and the three flags.
        Disposable disposable = Api.getInstance().service.addVideo(ServerConfig.getUserId(mContext), title, fileMap.get("img"),
                fileMap.get("video"), synopsis, isComment, isCheckComm, isOriginal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, baseResult.message);
                    // On success the host activity is closed and the local thumbnail saved for the
                    // cover is removed if that file exists.
                    getActivity().finish();
                    File file = new File(coverPath);
                    if(file.exists()){
                        file.delete();
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    private void updateVideo(String title, String synopsis) {
        // Sends the loaded record's id and stored width and height together with the current form
        // values and flags.
        Disposable disposable = Api.getInstance().service.updateManusVideo(videoData.video_id, title, videoPath,
                coverPath, synopsis, videoData.video_width, videoData.video_height, isComment, isCheckComm, isOriginal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    UITools.toastShowLong(mContext, baseResult.message);
                    // Posts EventManusRefresh on the default EventBus so its subscribers can
                    // reload their list before this activity closes.
                    EventBus.getDefault().post(new EventManusRefresh());
                    getActivity().finish();
                    File file = new File(coverPath);
                    if(file.exists()){
                        file.delete();
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending requests keeps their callbacks from touching views and the
        // activity after the view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started from the cover click, and only when it returned a
        // result.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK
                && data != null) {
            String uri = data.getStringExtra("extra_result_video_uri");
            if (!TextUtils.isEmpty(uri)) {
                Glide.with(mContext).load(uri).into(ivCover);
                VideoInfo videoInfo = UITools.getVideoThumbnail(uri, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                // Like the path case in onViewCreated, the thumbnail is saved as the new cover,
                // and the local uri replaces videoPath so the next send uploads again.
                coverPath = UITools.saveImageToGallery(mContext, videoInfo.getBitmap(), "video");
                videoPath = uri;
            }
        }
    }
}
