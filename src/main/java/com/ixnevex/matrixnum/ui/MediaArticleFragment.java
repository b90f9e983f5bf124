/*
 * Edits a text article for a media platform: with no content id the form starts empty, and with a
 * positive one it fetches the stored record and fills the title, body and three flag checkboxes.
 * The checkboxes are mirrored into 0/1 int fields that sendMediaMsg sends, and the platform id
 * comes back from AdvisoryPlatActivity through onActivityResult. sendMediaMsg validates the form,
 * then either adds a new article or posts the edited record as JSON, and on success finishes the
 * host activity. Network calls run on the IO scheduler, deliver on the main thread and are held in
 * one Disposables that onDestroyView clears.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.AdvisoryPlatActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class MediaArticleFragment extends TMFragment {

    private EditText etTitle, etComtent;
    private TextView tvAdvisory;
    /**
     * Stays 0 until a platform is picked; onActivityResult also yields 0 when the result carries
     * no plate_id.
     */
    private int plateId; //媒资平台ID
    private CheckBox allowComm, commNeedCheck, original;
    /**
     * Set only by a successful load; the update path copies its id and images, so it must be
     * non-null before updating.
     */
    private InformationResp.Information information;
    /**
     * 0 means a new article; any other value sends sendMediaMsg down the update path.
     */
    private int contentId;
    private Disposables disposables = new Disposables();
    /**
     * Each holds 1 for a checked box and 0 otherwise; they start at 0 and are kept in step by the
     * checkbox listeners and by setView.
     */
    private int isCheckComm = 0, isComment = 0, isOriginal = 0;
    private Context mContext;
    private MDProgressDialog mdProgressDialog; //进度条

    public static MediaArticleFragment newInstance(int  contentId) {
        MediaArticleFragment fragment = new MediaArticleFragment();
        Bundle args = new Bundle();
        args.putInt("content_id", contentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_article_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTitle = view.findViewById(R.id.media_title);
        etComtent = view.findViewById(R.id.edit_comtent);
        tvAdvisory = view.findViewById(R.id.tv_advisory);
        allowComm = view.findViewById(R.id.allow_comm);
        commNeedCheck = view.findViewById(R.id.comm_need_check);
        original = view.findViewById(R.id.original);
        mContext = view.getContext();
        mdProgressDialog = new MDProgressDialog(mContext);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments contentId stays 0, so the fragment opens as a new, empty article.
            contentId = bundle.getInt("content_id");
        }
        if (contentId > 0) {
            loadArtical();
        }
        setListener();
    }

    /**
     * 加载正文文字
     */
    private void loadArtical() {
        Disposable disposable = Api.getInstance().service.getManusInformation(contentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationResp -> {
                    // A response without a record leaves the form untouched and information null,
                    // which later blocks updating.
                    if (informationResp.information != null) {
                        information = informationResp.information;
                        setView();
                    }
                }, e -> {
                    e.printStackTrace();
                    UITools.toastShowLong(getActivity(), e.getMessage());
                });
        // Kept so onDestroyView can dispose the request and the callback does not run after the
        // view is gone.
        disposables.add(disposable);
    }

    /**
     * 设置页面数值
     */
    private void setView() {
        etTitle.setText(information.title);
        etComtent.setText(information.content);
        isComment = information.is_comment;
        isCheckComm = information.is_check_comment;
        isOriginal = information.is_original;
        // setChecked fires the listeners installed in setListener, which write the same 0/1 value
        // back, so fields and boxes stay consistent.
        allowComm.setChecked(isComment == 1);
        commNeedCheck.setChecked(isCheckComm == 1);
        original.setChecked(isOriginal == 1);
    }

    private void setListener() {
        tvAdvisory.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(getActivity(), AdvisoryPlatActivity.class);
            // 10110 is the request code onActivityResult matches to pick up the chosen platform.
            startActivityForResult(intent, 10110);
        });
        allowComm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isComment = isChecked ? 1 : 0;
        });
        commNeedCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheckComm = isChecked ? 1 : 0;
        });
        original.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOriginal = isChecked ? 1 : 0;
        });
    }

    /**
     * 发布/更新媒资
     */
    public void sendMediaMsg() {
        String title = etTitle.getText().toString().trim();
        String content = etComtent.getText().toString().trim();
        // Length is measured after trimming; for example "  abcd  " counts as 4 and is rejected,
        // while 20 characters pass and 21 fail.
        if (title.length() < 5 || title.length() > 20) {
            UITools.toastShowLong(getActivity(), "标题长度为5-20个字");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            UITools.toastShowLong(getActivity(), "文章内容不能为空");
            return;
        }
        Disposable disposable;
        // No loaded record is needed here: the new article goes out with the form values, the
        // chosen plateId and fixed extra arguments.
        if (contentId == 0) {
            mdProgressDialog.show();
            disposable = Api.getInstance().service.addArticle(ServerConfig.getUserId(getActivity()), title, content, "", isCheckComm, isComment, isOriginal, plateId, 1, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(getActivity(), result.message);
                        // The host activity is closed only once the server has answered
                        // successfully.
                        getActivity().finish();
                    }, e -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(getActivity(), e.getMessage());
                        e.printStackTrace();
                    });
            disposables.add(disposable);
        } else {
            // The update needs the loaded record; it is missing while the load is pending or
            // after it failed.
            if (information == null) {
                UITools.toastShowLong(getActivity(), "稿件信息未加载，请稍后重试");
                return;
            }
            mdProgressDialog.show();
            // A fresh object is built so only these fields are serialized; images are carried over
            // unchanged from the loaded record because this form has no image fields.
            InformationResp.Information info = new InformationResp.Information();
            info.informationId = information.informationId;
            info.title = title;
            info.content = content;
            info.img = information.img;
            info.imageArrs = information.imageArrs;
            info.is_comment = isComment;
            info.is_check_comment = isCheckComm;
            info.is_original = isOriginal;
            info.type = 1;
            String json = new Gson().toJson(info);
            // The record goes to the server as a UTF-8 JSON request body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            disposable = Api.getInstance().service.updataManusInfo(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        mdProgressDialog.dismiss();
                        // The refresh event is posted only after a successful update, so EventBus
                        // subscribers can reload before this screen closes.
                        EventBus.getDefault().post(new EventManusRefresh());
                        getActivity().finish();
                    }, e -> {
                        e.printStackTrace();
                        UITools.toastShowLong(getActivity(), e.getMessage());
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result brings no data and leaves the current platform unchanged.
        if (data == null) return;
        if (requestCode == 10110) {
            plateId = data.getIntExtra("plate_id", 0);
            tvAdvisory.setText(data.getStringExtra("plate_name"));
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes pending requests so their callbacks do not reach views that are being
        // destroyed.
        disposables.clear();
        super.onDestroyView();
    }
}
