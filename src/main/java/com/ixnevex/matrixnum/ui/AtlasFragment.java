/*
 * Builds a screen for creating or editing an image gallery post made of a title, one or three
 * cover images, and up to nine images that each have a description. The view setup fills an
 * adapter-backed item list, and in edit mode it loads the saved post from the server and fills the
 * form from it. Image pickers return local paths into coverList or into one item. pushAtlas checks
 * the form, uploads every local file, and rewrites keys to remote URLs. Once the last upload
 * completes, postAtlas sends either a create or an update request.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;
import com.ixnevex.matrixnum.bean.ImageArr;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.PostAtlasInfo;
import com.ixnevex.matrixnum.binder.adapter.AddAtlasAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AtlasFragment extends TMFragment {
    private SwipeRecyclerView mRecycler;
    private Button btnAdd, btnAddCover;
    private ImageView image_cover1, image_cover2, image_cover3, image_delet1, image_delet2, image_delet3;
    private EditText mEtTitle;
    private RadioGroup radioGroup;
    private RadioButton radioSingleImg, radioThreeImg;
    private FrameLayout frameCover2, frameCover3;

    /**
     * Backing list shared by reference with the adapter, so every add, remove or field edit here
     * must be followed by notifyDataSetChanged; onViewCreated seeds it with one empty item so the
     * form always shows at least one row.
     */
    private List<AtlasDepictResp> depictRespList = new ArrayList<>();
    private AddAtlasAdapter atlasAdapter;
    /**
     * Ordered cover sources, each either a local file path or an http URL; index 0, 1 and 2 map to
     * the three cover slots drawn by setCover.
     */
    private List<String> coverList = new ArrayList<>();
    /**
     * Index of the item whose image picker is open; onActivityResult writes the picked path back
     * to this index for request code 1000.
     */
    private int imagePosition = 0;
    private GetUploaderConfig uploaderConfig;
    private Uploader mUploader;

    private Disposables disposables = new Disposables();
    private MDProgressDialog mdProgressDialog;
    /**
     * Required cover count, switched between 1 and 3 by the radio group; pushAtlas rejects the
     * form unless coverList has exactly this many entries.
     */
    private int coverNum = 1; // 封面图片数量


    public static AtlasFragment newInstance() {
        return new AtlasFragment();
    }

    /**
     * A positive content_id puts the fragment in edit mode, where onViewCreated loads that post;
     * without arguments or with 0 it creates a new post.
     */
    public static AtlasFragment newInstance(int contentId) {
        AtlasFragment fragment = new AtlasFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_atlas, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnAdd = view.findViewById(R.id.btn_add_image);
        mRecycler = view.findViewById(R.id.recycler);
        btnAddCover = view.findViewById(R.id.btn_add_cover);
        image_cover1 = view.findViewById(R.id.image_cover_1);
        image_cover2 = view.findViewById(R.id.image_cover_2);
        image_cover3 = view.findViewById(R.id.image_cover_3);
        image_delet1 = view.findViewById(R.id.image_delet1);
        image_delet2 = view.findViewById(R.id.image_delet2);
        image_delet3 = view.findViewById(R.id.image_delet3);
        mEtTitle = view.findViewById(R.id.edit_title);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioSingleImg = view.findViewById(R.id.radio_single_img);
        radioThreeImg = view.findViewById(R.id.radio_three_img);
        frameCover2 = view.findViewById(R.id.frame_cover2);
        frameCover3 = view.findViewById(R.id.frame_cover3);

        uploaderConfig = new GetUploaderConfig(view.getContext());
        mdProgressDialog = new MDProgressDialog(view.getContext());

        mRecycler.setSwipeMenuCreator(menuCreator);
        // Swipe delete refuses to remove the last remaining item or an out-of-range position, so a
        // gallery keeps at least one row; for example, with two items, deleting position 1 leaves
        // one, and a further delete only shows the toast.
        mRecycler.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            if (depictRespList.isEmpty() || depictRespList.size() == 1 || depictRespList.size() <= adapterPosition) {
                UITools.toastShowLong(view.getContext(), "图集必须包含一张图片内容");
                return;
            }
            depictRespList.remove(adapterPosition);
            atlasAdapter.notifyDataSetChanged();
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        depictRespList.add(new AtlasDepictResp());
        atlasAdapter = new AddAtlasAdapter(depictRespList, view.getContext());
        mRecycler.setAdapter(atlasAdapter);
        Bundle bundle = getArguments();
        if (bundle != null){
            // contentId stays 0 unless a positive id is passed, and both pushAtlas and postAtlas
            // branch on that 0 to choose between create and update.
            contentId = bundle.getInt("content_id");
            if (contentId > 0){
                loadArtical();
            }
        }
        setListener();
    }

    private int contentId;
    private InformationResp.Information information;

    /**
     * Shows the progress dialog, which is closed by setView on success, by the null-information
     * branch, or by the error handler, so each path dismisses it exactly once.
     */
    private void loadArtical() {
        mdProgressDialog.show();
        Disposable subscribe = Api.getInstance().service.getManusInformation(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.information != null) {
                        information = resp.information;
                        setView();
                    } else {
                        mdProgressDialog.dismiss();
                    }
                }, e -> {
                    e.printStackTrace();
                    UITools.toastShowLong(getActivity(), e.getMessage());
                    mdProgressDialog.dismiss();
                });
        disposables.add(subscribe);
    }

    /**
     * Fills the form from the loaded post: title, covers parsed from the comma-joined img string,
     * then items built from imageArrs, with the intro falling back to the image title.
     */
    private void setView() {
        mdProgressDialog.dismiss();
        mEtTitle.setText(information.title);
        // Covers arrive as one comma-separated string. String.split drops trailing empty strings,
        // so "a,b," yields [a, b]; an empty string yields [""], which is no cover.
        String[] split = information.img.split(",");
        coverList.clear();
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) coverList.add(split[i]);
        }
        // setCover also ticks the radio matching the cover count, which updates coverNum before
        // the user edits anything.
        setCover();
        // The seeded blank item is replaced only when the server returned at least one image; an
        // empty imageArrs keeps the single blank row.
        if (information.imageArrs.size() > 0) {
            depictRespList.clear();
            for (ImageArr imageArr : information.imageArrs) {
                AtlasDepictResp atlasDepictResp = new AtlasDepictResp();
                atlasDepictResp.imageUrl = imageArr.imgPath;
                atlasDepictResp.depict = imageArr.imgIntro;
                // 无描述时以图片标题代替
                if (TextUtils.isEmpty(atlasDepictResp.depict))
                    atlasDepictResp.depict = imageArr.imgTitle;
                depictRespList.add(atlasDepictResp);
            }
            atlasAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds one red delete action, 70 dp wide, to the right swipe menu of each row; the click on it
     * is handled by the item menu listener set in onViewCreated.
     */
    private SwipeMenuCreator menuCreator = (menu, rightMenu, viewType) -> {
        int width = UITools.dip2px(getActivity(), 70);

        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setBackgroundColor(Color.RED)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private void setListener() {
        btnAdd.setOnClickListener(this);
        btnAddCover.setOnClickListener(this);

        image_delet1.setOnClickListener(this);
        image_delet2.setOnClickListener(this);
        image_delet3.setOnClickListener(this);
        // The adapter reports two actions per row: picking an image, which opens a single-select
        // picker with request code 1000 after saving the row index, and editing the description.
        atlasAdapter.setOnItemAddImageListener(new AddAtlasAdapter.OnItemAddImageListener() {
            @Override
            public void onAddImage(int position) {
                imagePosition = position;
                Matisse.from(AtlasFragment.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .imageEngine(new GlideEngine())
                        .forResult(1000);
            }

            @Override
            public void editListener(int position) {
                showEditDialog(position);
            }
        });


        // Switching to single cover hides slots two and three and trims coverList down to its
        // first entry, walking backwards so removals do not shift indexes still to be visited; for
        // example, [a,b,c] becomes [a]. Switching to three only reveals the slots and keeps
        // existing covers.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_single_img) {
                coverNum = 1;
                frameCover2.setVisibility(View.INVISIBLE);
                frameCover3.setVisibility(View.INVISIBLE);
                int size = coverList.size();
                for (int i = size - 1; i >= 0; i--) {
                    if (i > 0) {
                        coverList.remove(i);
                    }
                }
                // setCover may call radioSingleImg.setChecked(true) again, but a RadioButton that
                // is already checked raises no change event, so this does not re-enter the
                // listener.
                setCover();
            } else {
                coverNum = 3;
                frameCover2.setVisibility(View.VISIBLE);
                frameCover3.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 描述编辑dialog
     */
    private void showEditDialog(int position) {
        // Guards against a position that no longer exists, for example after a swipe delete shrank
        // the list.
        if (depictRespList.size() <= position) return;
        Dialog dialog = new Dialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.matrix_atlas_edit_dialog_layout, null);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvSure = contentView.findViewById(R.id.tv_sure);
        EditText editContent = contentView.findViewById(R.id.edit_content);
        editContent.setText(depictRespList.get(position).depict);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                dialog.dismiss();
            }
        });
        // 确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Input is trimmed, and blank input leaves the stored description unchanged rather
                // than clearing it.
                String content = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    depictRespList.get(position).depict = content;
                    atlasAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        // requestFeature must come before setContentView, because Android rejects window features
        // once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout size is applied after setContentView so the dialog spans the screen width and
        // wraps its height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        if (R.id.btn_add_image == v.getId()) {
            // Caps the gallery at nine items; any open swipe menu is closed first so the new row
            // does not appear next to a stale open menu.
            if (depictRespList.size() < 9) {
                mRecycler.smoothCloseMenu(); // 打开的侧滑菜单都会被关闭
                depictRespList.add(new AtlasDepictResp());
                atlasAdapter.notifyDataSetChanged();
            } else {
                UITools.toastShowLong(getActivity(), "最多只能选取9张图片");
            }
        } else if (R.id.btn_add_cover == v.getId()) {
            if (coverNum == 0) {
                UITools.toastShowLong(getActivity(), "无图模式不能上传图片");
            } else {
                // When all required covers are already chosen, the list is emptied so the picker
                // can replace the whole set. Otherwise the picker allows only the missing count,
                // for example 3 − 1 = 2.
                if (coverNum - coverList.size() == 0)
                    coverList.clear();
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(coverNum - coverList.size())
                        .imageEngine(new GlideEngine())
                        .forResult(1001);
            }
        } else if (R.id.image_delet1 == v.getId()) {
            // Each delete button removes its slot only if that slot is filled; later covers shift
            // forward, so deleting slot 2 of [a,b,c] gives [a,c] and setCover clears slot 3.
            if (coverList.size() > 0) {
                coverList.remove(0);
                setCover();
            }
        } else if (R.id.image_delet2 == v.getId()) {
            if (coverList.size() > 1) {
                coverList.remove(1);
                setCover();
            }
        } else if (R.id.image_delet3 == v.getId()) {
            if (coverList.size() > 2) {
                coverList.remove(2);
                setCover();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return here without touching any list.
        if (resultCode != FragmentActivity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            // Item picks replace the image of the row saved in imagePosition, and only the first
            // returned path is used.
            List<String> path = Matisse.obtainPathResult(data);
            if (path.size() > 0) {
                depictRespList.get(imagePosition).imageUrl = path.get(0);
                atlasAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001) {
            List<String> path = Matisse.obtainPathResult(data);
            if (path.size() > 0) {
                // Cover picks are appended; the picker's maxSelectable keeps the total within
                // coverNum.
                coverList.addAll(path);
                setCover();
            }
        }
    }

    /**
     * Clears all three slots first so that a shrinking list leaves no stale images, then draws as
     * many covers as the list holds, up to three.
     */
    private void setCover() {
        image_cover1.setImageBitmap(null);
        image_cover2.setImageBitmap(null);
        image_cover3.setImageBitmap(null);
        if (coverList.size() < 1) {
            return;
        }
        if (coverList.size() == 1) {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            // One cover selects single mode, and three or more select three-cover mode; two covers
            // leave the radio as it is.
            radioSingleImg.setChecked(true);
        } else if (coverList.size() == 2) {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
        } else {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
            GlideUtils.nornalImage(getActivity(), coverList.get(2), image_cover3);
            radioThreeImg.setChecked(true);
        }
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: logged-in user, loaded post
     * in edit mode, non-empty title, title length, cover count, then per-item description and
     * image.
     */
    public void pushAtlas() {
        TMUser user = TMSharedPUtil.getTMUser(getActivity());
        if (user == null) {
            return;
        }
        // An update needs the loaded manuscript; it is missing while the load is pending or after
        // it failed.
        if (contentId != 0 && information == null) {
            UITools.toastShowLong(getActivity(), "稿件信息未加载，请稍后重试");
            return;
        }
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            UITools.toastShowLong(getActivity(), "标题不能为空");
            return;
        }
        // Length counts UTF-16 characters of the trimmed title, so 6 to 60 inclusive are accepted;
        // a 5-character title is rejected.
        if (title.length() < 6 || title.length() > 60){
            UITools.toastShowLong(getActivity(), "标题字数在6-60个字范围内");
            return;
        }
        if (coverList.size() != coverNum){
            UITools.toastShowLong(getActivity(), "封面图数量不正确");
            return;
        }
        // State from an earlier attempt is reset here, since every submit rebuilds the upload plan
        // from scratch.
        pathMap.clear();
        fileMap.clear();
        imageAllLenght = 0;
        coverUrl = "";
        // Only entries without "http" are treated as local files needing upload, keyed "cover<i>";
        // for example, one local cover and one URL cover give imageAllLenght 1.
        for (int i = 0; i < coverList.size(); i++) {
            if (!coverList.get(i).contains("http")) {
                pathMap.put("cover" + i, coverList.get(i));
                imageAllLenght++;
            }
        }
        boolean alertShow = false;
        // Item checks run in list order: empty description, then over 200 characters, then missing
        // image. Local item images are queued under "item<i>" and counted alongside the covers.
        for (int i = 0; i < depictRespList.size(); i++) {
            if (TextUtils.isEmpty(depictRespList.get(i).depict)) {
                UITools.toastShowLong(getActivity(), "描述不能为空");
                alertShow = true;
                break;
            } else if (depictRespList.get(i).depict.length() > 200) {
                UITools.toastShowLong(getActivity(), "描述字数限制200字以内");
                alertShow = true;
                break;
            } else {
                if (TextUtils.isEmpty(depictRespList.get(i).imageUrl)) {
                    UITools.toastShowLong(getActivity(), "图片地址不能为空");
                    alertShow = true;
                    break;
                } else {
                    if (!depictRespList.get(i).imageUrl.contains("http")) {
                        pathMap.put("item" + i, depictRespList.get(i).imageUrl);
                        imageAllLenght++;
                    }
                }
            }
        }
        if (alertShow) {
            return;
        }
        // When every image is already remote, no upload is needed and the request is sent straight
        // away.
        if (imageAllLenght == 0) {
            postAtlas(title);
            return;
        }
        mUploader = uploaderConfig.getUploader();
        if (mUploader == null) {
            UITools.toastShowLong(getActivity(), "上传失败");
            return;
        }
        // The dialog stays up through all uploads and is dismissed by postAtlas's result handlers
        // or by an upload failure.
        mdProgressDialog.show();
        uploadImageIndex = 0;
        // Each queued file is uploaded with its own listener; completions may arrive in any order,
        // which is why results are matched by object name rather than by position.
        for (Map.Entry<String, String> entry : pathMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) continue;
            // Object name for the upload is the current time in milliseconds, the member id and
            // the key, so files sent in the same millisecond get their own names. It is kept in
            // fileMap so the returned URL can be matched back to its key.
            String objectName = "" + System.currentTimeMillis() + user.getMember_id() + entry.getKey();
            fileMap.put(entry.getKey(), objectName);
            mUploader.upload(objectName, entry.getValue(), new OnUploadListener() {
                @Override
                public void updateProgress(int progress) {

                }

                @Override
                public void uploadFail(String error) {
                    Log.e("Create", error);
                    mdProgressDialog.dismiss();
                    // Called on a network thread; the toast has to be shown on the main thread.
                    mRecycler.post(() -> UITools.toastShowLong(getActivity(), "上传失败"));
                }

                @Override
                public void uploadComplete(String url) {
                    // Counts finished uploads; when the count equals imageAllLenght, every queued
                    // file has a URL and the post is sent once. For example, three queued files
                    // call postAtlas on the third completion.
                    uploadImageIndex++;
                    for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                        // A returned URL is matched to its key because it contains the object
                        // name; cover URLs are appended to coverUrl with a trailing comma, and
                        // item entries have their value replaced by the URL.
                        if (url.contains(entry.getValue())) {
                            if (entry.getKey().contains("cover") && !coverUrl.contains(url)) {
                                coverUrl = coverUrl + url + ",";
                            } else {
                                entry.setValue(url);
                            }
                        }
                    }
                    if (uploadImageIndex == imageAllLenght) {
                        postAtlas(title);
                        uploadImageIndex = 0;
                    }
                }
            });
        }
    }

    /**
     * Sends the post after uploads, copying uploaded item URLs from fileMap into the items first.
     */
    private void postAtlas(String title) {
        for (int i = 0; i < depictRespList.size(); i++) {
            // Items that were already remote have no fileMap entry, so get returns null,
            // TextUtils.isEmpty is true, and their existing URL is kept.
            if (!TextUtils.isEmpty(fileMap.get("item" + i))) {
                depictRespList.get(i).imageUrl = fileMap.get("item" + i);
            }
        }
        // A contentId of 0 means create: the post is built as type 2 with the comment and original
        // flags set to 1 and plate 0, then sent as JSON. The screen finishes after either success
        // or error.
        if (contentId == 0) {
            PostAtlasInfo postAtlasInfo = new PostAtlasInfo();
            postAtlasInfo.setType(2);
            postAtlasInfo.setTitle(title);
            postAtlasInfo.setContent("");
            postAtlasInfo.setImg(coverUrl);
            postAtlasInfo.setIs_check_comment(1);
            postAtlasInfo.setIs_comment(1);
            postAtlasInfo.setIs_original(1);
            postAtlasInfo.setMember_id(ServerConfig.getUserId(getActivity()));
            postAtlasInfo.setPlate_id(0);
            postAtlasInfo.setImg_arr(depictRespList);
            String json = new Gson().toJson(postAtlasInfo);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Disposable disposable = Api.getInstance().service.addArticle(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        mdProgressDialog.dismiss();
                        getActivity().finish();
                    }, e -> {
                        e.printStackTrace();
                        UITools.toastShowLong(getActivity(), e.getMessage());
                        mdProgressDialog.dismiss();
                        getActivity().finish();
                    });
            disposables.add(disposable);
        } else {
            // In update mode, covers that were already remote are appended after the freshly
            // uploaded ones, skipping any URL coverUrl already holds.
            for (String cover : coverList) {
                if (cover.contains("http") && !coverUrl.contains(cover)) {
                    coverUrl = coverUrl + cover + ",";
                }
            }
            List<ImageArr> imageArrs = new ArrayList<>();
            for (AtlasDepictResp depictResp : depictRespList) {
                ImageArr imageArr = new ImageArr();
                imageArr.imgIntro = depictResp.depict;
                imageArr.imgPath = depictResp.imageUrl;
                imageArrs.add(imageArr);
            }

            // A new Information is built for the request, reusing only the id of the loaded post;
            // the title, covers and images come from the form.
            InformationResp.Information information = new InformationResp.Information();
            information.informationId = this.information.informationId;
            information.title = title;
            information.img = coverUrl;
            information.imageArrs = imageArrs;
            information.type = 2;

            String json = new Gson().toJson(information);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            Disposable disposable = Api.getInstance().service.updataManusInfo(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        // A successful update broadcasts EventManusRefresh so listeners can
                        // reload, then closes the screen; on error the screen stays open so the
                        // user can retry.
                        EventBus.getDefault().post(new EventManusRefresh());
                        mdProgressDialog.dismiss();
                        getActivity().finish();
                    }, e -> {
                        e.printStackTrace();
                        UITools.toastShowLong(getActivity(), e.getMessage());
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        }

    }

    /**
     * pathMap holds key → local path for files to upload. fileMap holds key → object name, and for
     * items that value becomes the remote URL once uploaded.
     */
    private Map<String, String> pathMap = new HashMap<>();
    private Map<String, String> fileMap = new HashMap<>();
    int uploadImageIndex = 0;
    int imageAllLenght = 0;
    private String coverUrl;

    @Override
    public void onDestroyView() {
        // Disposing pending requests before the view goes away stops their callbacks from touching
        // views or the activity after destruction.
        disposables.clear();
        super.onDestroyView();
    }
}
