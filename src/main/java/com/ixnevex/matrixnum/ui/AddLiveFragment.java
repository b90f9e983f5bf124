/*
 * Lets the user enter a live-stream title and pick a cover image, then uploads both to create a
 * live room and opens the camera streaming screen with the returned push URL and live id. Tapping
 * the cover checks runtime permissions, names a timestamped camera file under external storage and
 * shows the album dialog. onActivityResult stores the picked path in filePath and shows a preview.
 * The next button validates the title and filePath and sends a multipart request on the io
 * scheduler, with the reply handled on the main thread. The camera file survives recreation
 * through the "image_cover" saved-state key, and pending uploads are disposed when the view is
 * destroyed.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.LiveRep;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 添加直播
 */
public class AddLiveFragment extends TMFragment {
    /**
     * Holds every upload subscription so onDestroyView can clear them and no callback reaches
     * views that are gone.
     */
    private Disposables disposables = new Disposables();

    private EditText etTitle;
    private Button btnNext;
    private ImageView imageUrl;
    private ImageView imageAdd;
    /**
     * Target file given to the album dialog for a camera shot; it is set before the dialog opens
     * and kept across recreation.
     */
    private File imageCover;
    /**
     * Path of the cover actually picked, set only in onActivityResult; checkMsg refuses to upload
     * while it is empty.
     */
    private String filePath;
    /**
     * Matrix the new live belongs to; it stays 0 when the fragment has no arguments.
     */
    private int matrixId;

    private MDProgressDialog mdProgressDialog;


    /**
     * Stores matrixId under "matrix_id", the key onViewCreated reads back, so the id survives
     * fragment recreation.
     */
    public static AddLiveFragment newInstance(int matrixId) {
        AddLiveFragment fragment = new AddLiveFragment();
        Bundle args = new Bundle();
        args.putInt("matrix_id", matrixId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_add_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTitle = view.findViewById(R.id.live_title);
        imageUrl = view.findViewById(R.id.image_url);
        imageAdd = view.findViewById(R.id.image_add);
        btnNext = view.findViewById(R.id.btn_next);
        mdProgressDialog = new MDProgressDialog(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
        }
        // The camera may return after the process was recreated; its file comes back from the
        // saved state.
        if (savedInstanceState != null && savedInstanceState.getString("image_cover") != null) {
            imageCover = new File(savedInstanceState.getString("image_cover"));
        }
        // The streaming environment is initialised with the application context before the
        // streaming activity can be launched from here.
        StreamingEnv.init(getActivity().getApplicationContext());
        imageUrl.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            getPermission();
        });
        btnNext.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            checkMsg();
        });
    }

    /**
     * Checks in order that the title is non-empty, that it is 5 to 20 characters long, that a
     * cover path is set and that the file exists. The first failed check shows a toast and
     * returns, so a 4- or 21-character title never reaches the cover checks.
     */
    private void checkMsg() {
        String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "直播标题不能为空");
            return;
        } else if (title.length() < 5 || title.length() > 20) {
            UITools.toastShowLong(getActivity(), "标题长度为5-20个字");
            return;
        } else {
            if (TextUtils.isEmpty(filePath)) {
                UITools.toastShowLong(getActivity(), "封面不能为空");
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                // The cover is sent in form field "fm_img" under the fixed name "temg.jpg",
                // whatever the local file is called.
                MultipartBody.Part part = MultipartBody.Part.createFormData("fm_img", "temg.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));
                mdProgressDialog.show();
                RequestBody titleBody = RequestBody.create(MediaType.parse("text/plain"), title);
                // The network call runs on the io scheduler, and the callbacks run on the main
                // thread because they touch the dialog, toasts and activity.
                Disposable disposable = Api2.getService().createQiniuLiveV2(ServerConfig.VERSION_URL, titleBody, matrixId, part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LiveRep>() {
                            @Override
                            public void accept(LiveRep liveResponse) throws Exception {
                                mdProgressDialog.dismiss();
                                // When ret is false or data is null, the dialog is only dismissed
                                // and the user stays on the form with no message.
                                if (liveResponse.isRet()) {
                                    if (liveResponse.getData() != null) {
                                        gotoLive(liveResponse.getData().getPush_url(), liveResponse.getData().getId());
                                    }
                                }
                            }
                        }, e -> {
                            // On failure the dialog is dismissed and the exception's message is
                            // shown as a toast.
                            mdProgressDialog.dismiss();
                            UITools.toastShowLong(getActivity(), e.getMessage());
                            e.printStackTrace();
                        });
                disposables.add(disposable);
            } else {
                UITools.toastShowLong(getActivity(), "封面地址不存在");
                return;
            }
        }
    }


    /**
     * 带着直播信息去直播间
     */
    private void gotoLive(String stream_url, int live_id) {
        // Passes the push URL and live id as intent extras, then finishes the host activity so
        // Back does not return to this form. Any exception is only printed.
        try {
            Intent intent = new Intent(getActivity(), SWCameraStreamingActivity.class);
            intent.putExtra("stream_publish_url", stream_url);
            intent.putExtra("live_id", live_id);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取权限
     */
    private void getPermission() {
        // File names follow the pattern yyyy_MM_dd_HH_mm_ss.jpg, filled with the current time, so
        // two picks within the same second reuse one name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        Date date = new Date();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readPMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int audioPMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            // Any of three missing permissions triggers the request, which lists camera and
            // storage; onRequestPermissionsResult then checks those two grants.
            if (cameraPMS != PackageManager.PERMISSION_GRANTED || readPMS != PackageManager.PERMISSION_GRANTED || audioPMS != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,}, 1024);
            } else {
                // The file is chosen before the dialog opens so a camera result can be read back
                // from imageCover.
                imageCover = new File(Environment.getExternalStorageDirectory(), dateFormat.format(date) + ".jpg");
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
            }
        } else {
            // Below Android M permissions are granted at install, so the dialog opens at once.
            imageCover = new File(Environment.getExternalStorageDirectory(), dateFormat.format(date) + ".jpg");
            new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1024 is the request code used in getPermission.
        if (requestCode == 1024) {
            // an interrupted request delivers no results
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Chooses the camera file here, because getPermission returned without one while
                // the request was pending.
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
                Date date = new Date();
                imageCover = new File(Environment.getExternalStorageDirectory(), mFormat.format(date) + ".jpg");
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
            } else {
                Toast.makeText(getActivity(), "需要获取相关权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves filePath and the preview unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bitmap bitmap;
        switch (requestCode) {
            //兼容版本相册
            case 100:
                // The album returns its paths under "select_result", and only the first one
                // becomes the cover.
                ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                filePath = resultList.get(0);
                // Decodes the whole image at full size for the preview.
                bitmap = BitmapFactory.decodeFile(resultList.get(0));
                imageUrl.setImageBitmap(bitmap);
                imageAdd.setVisibility(View.GONE);
                break;
            //调用相机
            case 10000:
                // The camera writes to imageCover, so this relies on the file chosen in
                // getPermission or onRequestPermissionsResult, or restored in onViewCreated.
                filePath = imageCover.getAbsolutePath();
                bitmap = BitmapFactory.decodeFile(imageCover.getAbsolutePath());
                imageUrl.setImageBitmap(bitmap);
                imageAdd.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the camera target is saved, under the key that onViewCreated restores.
        super.onSaveInstanceState(outState);
        if (imageCover != null) {
            outState.putString("image_cover", imageCover.getAbsolutePath());
        }
    }

    @Override
    public void onDestroyView() {
        // Pending subscriptions are cleared before the view goes away, so no upload callback
        // dismisses a dialog or starts an activity afterwards.
        disposables.clear();
        super.onDestroyView();
    }
}
