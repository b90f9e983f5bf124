/*
 * Runs the sign-up form for an enterprise, or for another kind of organisation, applying for a
 * media account. onCreate picks labels and a header image from the asset_type extra. The user then
 * picks a category in another screen, takes or chooses a licence scan and a logo, and requests an
 * SMS code, which locks the request button for 60 seconds. Submitting first verifies the code;
 * addIdentity then checks the fields in a fixed order and uploads both images, and PostMsg sends
 * the application once two upload results are in. Fields such as direction, the file paths,
 * fileMap and uploadedCount carry data between these asynchronous steps.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idcard.CardResp;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.Api3;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.BitMapUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.api.encrypt.EncryptInterceptor;
import com.tenma.ventures.api.utils.Utils;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;
import com.tenma.ventures.tools.change_activity.TitleChange;
import com.tenma.ventures.tools.encrypt.TMEncryptBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Also acts as the single click listener for the back button, category text, submit button, logo
 * area, licence image and code button, telling them apart by view id in onClick.
 */
public class MediaAssetMechanismActivity extends TMActivity implements View.OnClickListener {

    private EditText etCard, etPhone, etPass, etDipict, etCaption;
    private ImageView ivAsset;
    private TextView tvType;
    private LinearLayout linearLogo;
    private CircleImageView imageLogo;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private EditText mediaName;
    private EditText mEtSurePwd;
    private ImageView imageBusiness;
    private EditText mEtOperator;


    /**
     * Category id returned by the category screen under request 10016; 0 means none was chosen and
     * blocks submission.
     */
    private int clsId;
    /**
     * Account kind from the launching intent: 3 selects the enterprise wording, and any other
     * value selects the organisation wording, with 2 and 4 choosing their own header images.
     */
    private int asset_type;
    private EditText mEtEmail;
    private TextView mechanismType;
    private EditText editMechanismName;
    private TextView mechanismNumber;
    private EditText editMechanismNumber;
    private TextView mechanismPapers;
    private TextView mTvTishi;
    private MDProgressDialog mdProgressDialog;




    /**
     * Created afresh on each code request by countDownTime; onFailure and onDestroy also use it,
     * so it is null until the first request.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_asset_mechanism);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, this.findViewById(R.id.frame_head_media_type));
        findId();
        // A missing extra yields 0, which takes the organisation branch and the generic header
        // image.
        asset_type = getIntent().getIntExtra("asset_type", 0);
        if (asset_type == 3){//企业
            mechanismType.setText("企业名称");
            editMechanismName.setHint("输入企业名称");
            mechanismNumber.setText("营业执照注册号/统一社会信用代码");
            editMechanismNumber.setHint("输入注册/代码");
            mechanismPapers.setText("企业营业执照扫描件");
            mTvTishi.setText(getResources().getString(R.string.matrix_aseet_tishi5));
            ivAsset.setImageResource(R.mipmap.matrix_company_head_bg);
        }else {
            mechanismType.setText("组织名称");
            editMechanismName.setHint("输入组织名称");
            mechanismNumber.setText("组织机构代码");
            editMechanismNumber.setHint("输入组织机构代码");
            mechanismPapers.setText("组织机构代码证扫描件");
            mTvTishi.setText(getResources().getString(R.string.matrix_aseet_tishi6));
            if (asset_type == 2){
                ivAsset.setImageResource(R.mipmap.matrix_media_head_bg);
            }else if (asset_type == 4){
                ivAsset.setImageResource(R.mipmap.matrix_goverment_head_bg);
            }else {
                ivAsset.setImageResource(R.mipmap.matrix_other_head_bg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending RxJava requests and stops the countdown, so their callbacks no longer
        // update this activity's views after it is gone.
        disposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Binds every view, styles the title bar and wires the click listeners. It must run before the
     * asset_type labels are set in onCreate, because those calls use the fields assigned here.
     */
    private void findId() {
        ImageView back = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(back);
        UITools.setTitleColor(title);

        ivAsset = findViewById(R.id.image_asset_type);
        tvType = findViewById(R.id.tv_type);
        etCard = findViewById(R.id.edit_card);
        etPhone = findViewById(R.id.edit_phone);
        etPass = findViewById(R.id.edit_pass);
        etDipict = findViewById(R.id.edit_dipict);
        etCaption = findViewById(R.id.edit_caption);
        btnAsset = findViewById(R.id.btn_name_asset);
        mediaName = findViewById(R.id.media_name);
        linearLogo = findViewById(R.id.linear_logo);
        imageLogo = findViewById(R.id.image_logo);
        mEtCode = findViewById(R.id.edit_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtSurePwd = findViewById(R.id.edit_sure_pass);
        imageBusiness = findViewById(R.id.image_business);
        mechanismType = findViewById(R.id.mechanism_type);
        editMechanismName = findViewById(R.id.edit_mechanism_name);
        mechanismNumber = findViewById(R.id.mechanism_number);
        editMechanismNumber = findViewById(R.id.edit_mechanism_number);
        mechanismPapers = findViewById(R.id.mechanism_papers);
        mTvTishi = findViewById(R.id.tv_tishi);
        mEtOperator = findViewById(R.id.mechanism_operator);
        // etCard is assigned a second time here, so from now on it refers to the mechanism_idcard
        // field rather than edit_card. Both the ID check and the 10018 result use this later view.
        etCard = findViewById(R.id.mechanism_idcard);
        mEtEmail = findViewById(R.id.mechanism_email);

        UITools.setEditTextInhibitInputSpace(etPass);
        mTvGetCode.setTextColor(ServerConfig.getThemeColor(this));
        // Both helpers are built once here and reused: addIdentity asks uploaderConfig for an
        // uploader on each submit, and the dialog is shown during upload and dismissed when it
        // ends.
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);

        back.setOnClickListener(this);
        tvType.setOnClickListener(this);
        btnAsset.setOnClickListener(this);
        linearLogo.setOnClickListener(this);
        imageBusiness.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press can hide the keyboard: if UITools decides the touch falls outside the code
        // field, the keyboard is closed and that field loses focus. The event is still passed on
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
            if (UITools.isShouldHideInput(mEtCode, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    UITools.closeKeyboard(mEtCode);
                    if (mEtCode != null) {
                        mEtCode.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        // Reports the click to the tracker and lets the TMActivity base class handle it before
        // this activity's own handling by view id.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.image_media_back) {
            finish();
        } else if (id == R.id.tv_type) {
            Intent intent = new Intent(MediaAssetMechanismActivity.this, HotClassActivity.class);
            intent.putExtra("type", "media_num");
            // The category screen's answer comes back in onActivityResult under 10016 as a title
            // and a cls_id.
            startActivityForResult(intent, 10016);
        } else if (id == R.id.image_business) {
            // direction records which image is being picked (1 for the licence scan, 2 for the
            // logo). setFile and onActivityResult read it later to decide where the image goes.
            direction = 1;
            getPermission();
        } else if (id == R.id.linear_logo) {
            direction = 2;
            getPermission();
        } else if (id == R.id.btn_name_asset) {
            // Submission starts by verifying the SMS code. Only a successful check moves on to
            // field validation, upload and posting.
            checkCode();
        } else if (id == R.id.tv_get_code) {
            // Ignores taps while the countdown runs, so only one code request can be sent per
            // 60-second window.
            if (isCountDown) {
                return;
            }
            String phone = etPhone.getText().toString().trim();
            // The only phone check is a length of exactly 11 characters; the same rule is repeated
            // in checkCode and addIdentity.
            if (phone.length() != 11) {
                UITools.toastShowLong(this, "手机号码格式不正确");
                return;
            }
            // The countdown starts before the request is sent. If sending fails, it is told and the
            // button is unlocked at once.
            countDownTime();
            // Turns on request encryption for TMEncryptBean. A client with EncryptInterceptor is
            // built for this single request, and the encrypted headers from TMEncryptBean are
            // copied onto it.
            TMEncryptBean.encrypt = true;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(Utils.checkNotNull(new EncryptInterceptor(), "interceptor == null"));
            OkHttpClient okHttpClient = builder.build();
            Request.Builder request = new Request.Builder()
                    .url(ServerConfig.VERSION_URL + "/member/member/sendMsg");
            Map<String, String> encryptHeader = new TMEncryptBean().getEncryptHeader();
            for (String key : encryptHeader.keySet()) {
                request.addHeader(key, encryptHeader.get(key));
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile", phone);
            // The body carries the phone and a fixed state of 5.
            jsonObject.addProperty("state", 5);

            request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
            okHttpClient.newCall(request.build()).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    MediaAssetMechanismActivity.this.runOnUiThread(() -> {
                        UITools.toastShowLong(MediaAssetMechanismActivity.this, "验证码发送失败");
                        timer.cancel();
                        timer.onFinish();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Whatever message the server returns is shown as a toast; the countdown keeps
                    // running after a response.
                    BaseResult baseResult = new Gson().fromJson(response.body().string(), BaseResult.class);
                    MediaAssetMechanismActivity.this.runOnUiThread(() -> UITools.toastShowLong(MediaAssetMechanismActivity.this, baseResult.message));
                }
            });
        }
    }

    /**
     * 验证验证码
     */
    private void checkCode() {
        String phone = etPhone.getText().toString().trim();
        String msgCode = mEtCode.getText().toString().trim();
        String error = "";
        // The phone is checked before the code. A request goes out only when the phone is 11
        // characters and the code is not empty. Errors from the asynchronous check are shown in
        // its own callbacks, not through the error string.
        if(phone.length() != 11){
            error = "手机号码格式不正确";
        }else if (!TextUtils.isEmpty(msgCode)) {
            Disposable disposable = Api3.getService().checkCode(phone,msgCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(this, baseResult.message);
                        addIdentity();
                    }, throwable -> {
                        throwable.printStackTrace();
                        UITools.toastShowLong(this, "验证码验证失败");
                    });
            // Keeping the subscription lets onDestroy drop it if the screen closes first.
            disposables.add(disposable);
        }else {
            error = "验证码不能为空";
        }
        if (!TextUtils.isEmpty(error)){
            UITools.toastShowLong(this, error);
        }
    }

    /**
     * 校验并提交用户申请信息
     */
    private void addIdentity() {
        String idCard = etCard.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String password = etPass.getText().toString().trim();
        String medianame = mediaName.getText().toString().trim();
        String identify_notes = etDipict.getText().toString().trim();
        String identify_intro = etCaption.getText().toString().trim();
        String surePwd = mEtSurePwd.getText().toString().trim();
        String operator = mEtOperator.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String machanisName = editMechanismName.getText().toString().trim();
        String machanisNum = editMechanismNumber.getText().toString().trim();
        String error = "";
        // The checks run in this order and only the first failure is reported. For example, a
        // 7-character password reports the length message even if the email is also invalid.
        if (phone.length() != 11) {
            error = "手机号码格式不正确";
        } else if (password.length() < 8 || password.length() > 16) {
            error = "密码长度位8-16个字";
        } else if (!UITools.isLetterDigitSpecil(password)) {
            error = "密码格式不正确";
        } else if (medianame.length() < 2 || medianame.length() > 15) {
            error = "媒体号名称长度位2-15个字";
        } else if (idCard.length() < 18) {
            error = "身份证格式不正确";
        } else if (!surePwd.equals(password)) {
            error = "两次密码输入不一致，请重新输出";
        } else if (!UITools.isEmail(email)){
            error = "邮箱格式不正确";
        } else if (clsId == 0) {
            error = "选择分类不能为空";
        } else if (TextUtils.isEmpty(cardFilePath)) {
            error = "请上传营业执照";
        } else if (TextUtils.isEmpty(logoFilePath)) {
            error = "请上传媒体号logo";
        } else if (TextUtils.isEmpty(operator)) {
            error = "运营者姓名不能为空";
        } else if (TextUtils.isEmpty(machanisName)) {
            error = asset_type==3?"企业名称不能为空":"组织名称不能为空";
        } else if (TextUtils.isEmpty(machanisNum)) {
            error = asset_type==3?"营业执照注册号/统一社会信用代码不能为空":"组织机构代码不能为空";
        } else{
            // The uploader is fetched again on each submit; if there is none, one failure toast is
            // shown and nothing is uploaded.
            mUploader = uploaderConfig.getUploader();
            if (mUploader != null) {
                // The paths to upload are the copies saved by saveImageToGallery, so the camera
                // capture files from setFile can be deleted before uploading.
                if (logoFile != null && logoFile.exists()) {
                    logoFile.delete();
                }
                if (cardFile != null && cardFile.exists()) {
                    cardFile.delete();
                }
                mdProgressDialog.show();
                // The counter is reset before starting the two uploads, so results left from an
                // earlier attempt do not count toward this one.
                uploadedCount = 0;
                filePathMap.put("logo", logoFilePath);
                filePathMap.put("card_front", cardFilePath);
                for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
                    // Object key is the current milliseconds, then the user id, then the map key.
                    // The suffix "logo" or "card_front" keeps the two keys apart even when both
                    // are made in the same millisecond.
                    String key = "" + System.currentTimeMillis() + ServerConfig.getUserId(this) + entry.getKey();
                    fileMap.put(entry.getKey(), key);
                    mUploader.upload(key, entry.getValue(), new OnUploadListener() {
                        @Override
                        public void updateProgress(int i) {
                        }

                        @Override
                        public void uploadComplete(String result) {
                            // Matches a result to its file by checking whether the result contains
                            // the generated key. The matched entry's value is replaced with the
                            // result, which PostMsg later sends as the file reference.
                            for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                                if (result.contains(entry.getValue())) {
                                    entry.setValue(result);
                                    uploadedCount++;
                                }
                            }
                            // For example, the logo result arrives first, so the count is 1 and
                            // nothing is sent; the card result then makes it 2, so PostMsg runs
                            // once and the counter goes back to 0.
                            if (uploadedCount == 2) {
                                PostMsg(idCard,operator,phone,password,medianame,identify_notes,identify_intro,machanisName,machanisNum,email);
                                uploadedCount = 0;
                            }
                        }

                        @Override
                        public void uploadFail(String error) {
                            // A failure closes the progress dialog and shows a toast; the other
                            // upload is left to finish on its own, and the count stays below 2, so
                            // nothing is posted.
                            Log.e("Create", error);
                            runOnUiThread(() -> {
                                mdProgressDialog.dismiss();
                                UITools.toastShowLong(MediaAssetMechanismActivity.this, "上传失败");
                            });
                        }
                    });
                }
            } else {
                error = "上传失败";
                UITools.toastShowLong(this, error);
            }
            // Returning here skips the trailing toast, which is only for validation errors; upload
            // problems are reported by the callbacks above.
            return;
        }
        if (!TextUtils.isEmpty(error)) {
            UITools.toastShowLong(this, error);
        }

    }

    /**
     * 发送数据包
     */
    private void PostMsg( String idCard,String name, String phone,  String password, String medianame, String identifyNotes, String identifyIntro,String machanisName,String machanisNum,String email) {

        // The second parameter receives the operator name from addIdentity. The logo and
        // card_front values are read from fileMap, which by now holds the upload results.
        Disposable disposable = Api.getInstance().service.addIdentity2(ServerConfig.getUserId(this),asset_type, medianame, password, fileMap.get("logo"),
                clsId, phone, name, idCard, identifyNotes, identifyIntro,machanisName,machanisNum,fileMap.get("card_front"),email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    // The success screen's OK result comes back under 10011, which sets result 100
                    // and closes this form.
                    startActivityForResult(new Intent(this, MediaAssetSuccActivity.class), 10011);
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * 获取拍照权限
     */
    private void getPermission() {
        AlbumDialog ad = null;
        // On Android 6 and later, the dialog opens only when camera, storage and audio permissions
        // are all granted. If any is missing, camera and storage are requested under 1024, and
        // onRequestPermissionsResult opens the dialog once both are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED
                    || readPermission != PackageManager.PERMISSION_GRANTED
                    || recordPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
                return;
            } else {
                ad = new AlbumDialog(MediaAssetMechanismActivity.this, 1);
            }
        } else {
            ad = new AlbumDialog(this, 1);
        }
        // The dialog receives the file from setFile and request code 100. The chosen image returns
        // under 100 as select_result, and a photo taken into that file is read back under 10000.
        ad.createAlbumDialog(this, null, setFile(direction), 100).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // The length must be 2 because exactly two permissions were requested above; a denial
            // or a cancelled request shows a toast instead.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                new AlbumDialog(this, 1).createAlbumDialog(this, null, setFile(direction), 100).show();
            } else {
                UITools.toastShowLong(this, "需要获取相关权限");
            }
        }
    }

    /**
     * 处理选图、拍照、分类选择等页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored before data is read, so the branches below assume
        // data came back with it.
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == 100) {
            // Only the first selected path is used. The scaled bitmap is shown in the matching
            // view, and the path returned by saveImageToGallery becomes the file to upload.
            ArrayList<String> pathResult = data.getStringArrayListExtra("select_result");
            Bitmap bitmap = BitMapUtils.getimage(pathResult.get(0));
            if (direction == 1) {
                imageBusiness.setImageBitmap(bitmap);
                cardFilePath = UITools.saveImageToGallery(this, bitmap, "card1");
            } else {
                imageLogo.setImageBitmap(bitmap);
                logoFilePath = UITools.saveImageToGallery(MediaAssetMechanismActivity.this, bitmap, "logo");
            }

        } else if (requestCode == 10000) {
            // Reads the photo from the file setFile made for the same direction, so cardFile or
            // logoFile must have been set before the camera was opened.
            if (direction == 1) {
                Bitmap bitmap = BitMapUtils.getimage(cardFile.getAbsolutePath());
                imageBusiness.setImageBitmap(bitmap);
                cardFilePath = UITools.saveImageToGallery(MediaAssetMechanismActivity.this, bitmap, "card1");
            } else {
                Bitmap bitmap = BitMapUtils.getimage(logoFile.getAbsolutePath());
                imageLogo.setImageBitmap(bitmap);
                logoFilePath = UITools.saveImageToGallery(MediaAssetMechanismActivity.this, bitmap, "logo");
            }
        } else if (requestCode == 10011) {
            setResult(100);
            finish();
        } else if (requestCode == 10016) {
            String title = data.getStringExtra("title");
            // A result without cls_id leaves clsId at 0, which addIdentity rejects as no category
            // chosen.
            clsId = data.getIntExtra("cls_id", 0);
            tvType.setText(title);
        } else if (requestCode == 10018) {
            // The idcard extra holds JSON for a CardResp; only its card number is copied into the
            // ID field.
            String idcard = data.getStringExtra("idcard");
            if (!TextUtils.isEmpty(idcard)){
                CardResp cardResp = new Gson().fromJson(idcard, CardResp.class);
                if (cardResp != null){
                    etCard.setText(cardResp.getCardNumber());
                }
            }
        }
    }

    /**
     * Names the file after the current time to the second with a .jpg suffix in the external
     * storage root, and remembers it as cardFile (direction 1) or logoFile (otherwise). Two calls
     * within the same second produce the same name.
     */
    private File setFile(int direction) {
        String timeStamp = timeStampFormat.format(new Date());
        if (direction == 1) {
            cardFile = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
            return cardFile;
        }
        logoFile = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
        return logoFile;
    }

    private int direction;
    private File cardFile, logoFile;
    private Uploader mUploader;
    /**
     * Keys "logo" and "card_front" map to the local image paths to upload.
     */
    private Map<String, String> filePathMap = new HashMap<>();
    /**
     * Same keys as filePathMap. Each value starts as the generated object key and is replaced by
     * the upload result once that upload completes.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private Button btnAsset;
    private String cardFilePath, logoFilePath;
    private GetUploaderConfig uploaderConfig;
    /**
     * Counts completed uploads of the current submit; reaching 2 triggers PostMsg.
     */
    int uploadedCount = 0;
    private Disposables disposables = new Disposables();
    private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);

    private boolean isCountDown = false;

    private void countDownTime() {
        isCountDown = true;
        // Runs for 60,000 ms, ticking every 1,000 ms, and shows the whole seconds left. For
        // example, 59,000 ms left gives 59000 / 1000 = 59, so the label reads "59s".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setText((int) (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and clears isCountDown so a new code can be requested;
                // onFailure also calls this directly to unlock the button early.
                mTvGetCode.setText("获取验证码");
                isCountDown = false;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }.start();
    }

}
