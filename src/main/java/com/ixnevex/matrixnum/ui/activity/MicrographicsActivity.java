/*
 * Composes a short picture-and-text post, either new or, when a positive content_id extra is
 * given, an edit of an existing post. In edit mode, micDetails is fetched and setView fills the
 * text, images, topic, circle and position. The topic, circle and location pickers, plus a Matisse
 * image picker, report back through onActivityResult. Publishing uploads each local image with the
 * Uploader under its file MD5, joins the resulting URLs, then sends addMicinfo for a new post or
 * updateMicrographic for an edit. Every request subscription is held in disposables until
 * onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CheckImageAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FileUtils;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MicrographicsActivity extends TMActivity {
    /**
     * Stays null until the edit-mode fetch succeeds; publishing in edit mode waits for it.
     */
    private MicDetailsResp.Details details;
    /**
     * 0 means a new post, and a positive id means the post with that id is being edited.
     */
    private int contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micrographics);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));
        findId();
        // A missing extra yields 0, which keeps the screen in new-post mode.
        contentId = getIntent().getIntExtra("content_id", 0);
        if (contentId > 0) {
            loadMicroInfo();//加载动态详情用于编辑
        }
        // These are set after the edit-mode fetch is started, but they are read only when the
        // publish button is tapped.
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(MicrographicsActivity.this);
        tmUser = TMSharedPUtil.getTMUser(this);
    }

    //编辑动态
    private void loadMicroInfo() {
        Disposable subscribe = Api.getInstance().service.micDetails(ServerConfig.getUserId(this), contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MicDetailsResp>() {
                    @Override
                    public void accept(MicDetailsResp detailsResp) throws Exception {
                        // A null response or one without details leaves the form empty. An error is
                        // printed and shown.
                        if (detailsResp == null || detailsResp.details == null) {
                            return;
                        }
                        details = detailsResp.details;
                        setView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        UITools.toastShowLong(MicrographicsActivity.this, throwable.getMessage());
                    }
                });
        disposables.add(subscribe);
    }

    private void setView() {
        // Loaded images are appended to the shared list. Pictures picked before the fetch returns
        // stay in front of them.
        etComment.setText(details.getContent());
        // split drops trailing empty pieces, so a stored "a,b," gives two paths. These remote URLs
        // pass through postImage without upload. A post without pictures stores an empty string.
        if (!TextUtils.isEmpty(details.getImg())) {
            String[] split = details.getImg().split(",");
            imageStrings.addAll(Arrays.asList(split));
        }
        checkImageAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(details.getTopic_name())) {
            tvTopic.setText(details.getTopic_name());
        }
        if (!TextUtils.isEmpty(details.getPosition())) {
            tvLocation.setText(details.getPosition());
        }
        if (!TextUtils.isEmpty(details.getGroup_name())) {
            tvCircle.setText(details.getGroup_name());
        }
      // The ids are copied even when the names are empty, so an edit keeps the post's current
      // topic and circle unless a picker replaces them.
      topicId = details.getTopic_id();
      groupId = details.getGroup_id();

    }

    /**
     * Filled only by the location picker. Of these three, only address is sent, and only when
     * updating an existing post.
     */
    private double lat;
    private double lng;
    private String address;
    private GroupResp groupResp;
    private TopicResp topicResp;
    private TMUser tmUser;

    private EditText etComment;
    private TextView tvTopic;
    private TextView tvCircle;
    private TextView tvLocation;
    private Button btnPush;
    private RecyclerView mRecycler;
    private CheckImageAdapter checkImageAdapter;
    private MDProgressDialog mdProgressDialog;//上传进度显示
    private Disposables disposables = new Disposables();
    /**
     * Mixes remote URLs and local file paths in display order. The adapter gets this same list, so
     * changes show after notifyDataSetChanged.
     */
    private List<String> imageStrings = new ArrayList<>();
    //上传凭证
    private Uploader mUploader;
    private GetUploaderConfig uploaderConfig;

    private void findId() {
        ImageView backImage = findViewById(R.id.image_media_back);
        TextView backMediaText = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImage);
        UITools.setTitleColor(backMediaText);
        backMediaText.setText("发布微图文");
        backImage.setOnClickListener((v -> {
            finish();
        }));
        etComment = findViewById(R.id.et_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvLocation = findViewById(R.id.tv_location);
        tvCircle = findViewById(R.id.tv_circle);
        btnPush = findViewById(R.id.btn_push);
        this.mRecycler = findViewById(R.id.recycler_image);
        // Lays the picture tiles out three to a row.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        checkImageAdapter = new CheckImageAdapter(imageStrings);
        mRecycler.setAdapter(checkImageAdapter);
        // The clicks from these four views are routed to onClick below.
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        checkImageAdapter.setOnCheckImageListener(new CheckImageAdapter.OnCheckImageListener() {
            @Override
            public void onItemClick(int position) {
                //跳转选择图片
                if (imageStrings.size() == 0 || position == imageStrings.size()) {
                            // Only a tap with no pictures, or on the position just past the last
                            // picture, opens the picker. The allowed count is 9 minus the current
                            // size, so with 4 pictures up to 5 more can be chosen. The result
                            // comes back under request code 10020.
                            Matisse.from(MicrographicsActivity.this)
                                    .choose(MimeType.ofImage())//设置类型
                                    .theme(R.style.Matisse_Dracula_ixnevex)//主题样式
                                    .showSingleMediaType(true)//显示一种图片类型 （图片和视频不能同时显示）
                                    .countable(false)             //true:选中后显示数字;false:选中后显示对号
                                    .maxSelectable(9 - imageStrings.size())//最大选择数量
                                    .imageEngine(new GlideEngine())// 图片加载方式
                                    .forResult(10020); // 设置作为标记的请求码
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tap is recorded for tracking and passed to the base class before the view id is
        // dispatched.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        Intent intent;
        int id = v.getId();
        //话题
        if (id == R.id.tv_topic) {
            // The topic and circle pickers share one activity, told apart by the type extra and by
            // the request codes 10019 and 10018.
            intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            startActivityForResult(intent, 10019);
        //位置
        } else if (id == R.id.tv_location) {
            intent = new Intent(this, MapAddressActivity.class);
            startActivityForResult(intent, 10017);
        //圈子
        } else if (id == R.id.tv_circle) {
            intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "circle");
            startActivityForResult(intent, 10018);
        } else if (id == R.id.btn_push) {
            // Input is trimmed, so whitespace-only text counts as empty. Without a stored user, or
            // while the post to edit has not loaded, the tap does nothing.
            comment = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(this, "标题不能为空");
                return;
            }
            if (tmUser != null && (contentId == 0 || details != null)) {
                postImage();
            }
        }
    }

    /**
     * Number of distinct local images still to be uploaded in the current publish.
     */
    private int allImageLenght = 0;
    /**
     * Accumulates the comma-terminated URL list sent to the server.
     */
    private String imagePaths;
    /**
     * Maps MD5 to local path before upload, then MD5 to returned URL once that upload completes.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();

    //遍历上传图片
    private void postImage() {
        // Reset on every publish, so a second tap starts from the current image list rather than
        // the previous attempt's results.
        allImageLenght = 0;
        imagePaths = "";
        map.clear();
        for (int i = 0; i < imageStrings.size(); i++) {
            // Any entry containing "http" is treated as already uploaded and copied straight into
            // the path list.
            if (!imageStrings.get(i).contains("http")) {
                String fileMD5 = FileUtils.getFileMD5(new File(imageStrings.get(i)));
                // Map entries are keyed by MD5 and kept in insertion order. Remote URLs are
                // written first, so [local1, http2] gives "http2,url1,", and every path ends with
                // a comma. A picture added twice is one entry, uploaded and sent once.
                map.put(fileMD5, imageStrings.get(i));
                // Counts distinct MD5 keys, so three local files where two have identical content
                // give 2.
                allImageLenght = map.size();
            } else {
                imagePaths += imageStrings.get(i) + ",";
            }
        }
        //没有新添加图片，只有http的图片
        if (allImageLenght == 0) {
            // With no local pictures, including no pictures at all, the post is sent at once with
            // only the remote URLs, or with an empty string.
            mdProgressDialog.show();
            post(imagePaths);
            return;
        }

        mUploader = uploaderConfig.getUploader();
        // Without an uploader, publishing stops before the progress dialog is shown, so nothing
        // needs dismissing.
        if (mUploader == null) {
            UITools.toastShowLong(MicrographicsActivity.this, "上传失败");
            return;
        }
        mdProgressDialog.show();
        // The completion count is restarted before any upload begins.
        uploadImageNum = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each upload is keyed by the MD5, and the returned URL is matched back to its entry
            // through that key.
            mUploader.upload(entry.getKey(), entry.getValue(), new OnUploadListener() {
                @Override
                public void updateProgress(int progress) {
                }

                @Override
                public void uploadComplete(String url) {
                    // An entry is credited only when the returned URL contains its MD5 key. A URL
                    // without the key leaves the count short, and no post is sent.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (url.contains(entry.getKey())) {
                            entry.setValue(url);
                            uploadImageNum++;
                            break;
                        }
                    }
                    // Once every distinct image has completed, the uploaded URLs are appended
                    // after the remote ones in insertion order, and the post is sent exactly once.
                    if (uploadImageNum == allImageLenght) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            imagePaths += entry.getValue() + ",";
                        }
                        post(imagePaths);//将所有的图片请求上传
                        uploadImageNum = 0;
                    }
                }

                @Override
                public void uploadFail(String errorInfo) {
                    Log.e("Create", errorInfo);
                    mdProgressDialog.dismiss();
                    // The dialog is dismissed and the toast shown, but the other uploads already
                    // started are left running.
                    runOnUiThread(() -> UITools.toastShowLong(MicrographicsActivity.this, "上传失败"));
                }
            });
        }
    }

    private String comment;//文章内容
    private int uploadImageNum = 0;
    /**
     * 0 means no circle or topic was chosen; the value is sent as is.
     */
    private int groupId = 0;
    private int topicId = 0;

    //上传
    private void post(String imgs) {
        Disposable subscribe;
        if (contentId == 0) {
            // New posts are sent under the stored user's member id with the joined image list, the
            // circle id and the topic id.
            subscribe = Api.getInstance().service.addMicinfo(tmUser.getMember_id(), comment, imgs, groupId, topicId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult baseResult) throws Exception {
                            mdProgressDialog.dismiss();
                            UITools.toastShowLong(MicrographicsActivity.this, baseResult.message);
                            // The screen closes after the server's message is shown. On an error
                            // the screen stays open, so the user can tap publish again.
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            UITools.toastShowLong(MicrographicsActivity.this, throwable.getMessage());
                            throwable.printStackTrace();
                            mdProgressDialog.dismiss();
                        }
                    });
        } else {
            // This call takes the images before the text, unlike addMicinfo, and also sends the
            // picked address. It needs details to be loaded, which the publish tap checks.
            subscribe = Api.getInstance().service.updateMicrographic(details.getId(), imgs, comment, address, topicId, groupId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult baseResult) throws Exception {
                            mdProgressDialog.dismiss();
                            UITools.toastShowLong(MicrographicsActivity.this, baseResult.message);
                            //刷新我的博文
                            EventBus.getDefault().post(new EventManusRefresh());
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            UITools.toastShowLong(MicrographicsActivity.this, throwable.getMessage());
                            throwable.printStackTrace();
                            mdProgressDialog.dismiss();
                        }
                    });
        }

        disposables.add(subscribe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed picker result is ignored, so the earlier choices stay in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        //位置
        if (requestCode == 10017) {
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            address = data.getStringExtra("addr");
            tvLocation.setText(address);
        //话题
        } else if (requestCode == 10019) {
            // The picked topic or circle replaces both the shown name and the id sent on publish.
            topicResp = (TopicResp) data.getSerializableExtra("topic");
            tvTopic.setText(topicResp.name);
            topicId = topicResp.id;
        //圈子
        } else if (requestCode == 10018) {
            groupResp = (GroupResp) data.getSerializableExtra("circle");
            tvCircle.setText(groupResp.name);
            groupId = groupResp.id;
        } else if (requestCode == 10020) {
            List<String> mSelected;
            mSelected = Matisse.obtainPathResult(data);
            if (mSelected != null && !mSelected.isEmpty()) {
                // Newly picked paths go after the existing entries, and that order carries through
                // to the upload map and the URL list.
                imageStrings.addAll(mSelected);
                checkImageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every request subscription made here was added to disposables, which is cleared before
        // the base class finishes destruction.
        disposables.clear();
        super.onDestroy();
    }
}
