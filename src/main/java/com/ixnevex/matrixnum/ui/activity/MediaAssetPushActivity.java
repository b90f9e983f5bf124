/*
 * Runs the personal verification form: the member fills account, contact and password fields,
 * chooses a category, and supplies an ID-card picture and a logo. The get-code button sends an SMS
 * code request over its own OkHttp client and locks itself for 60 seconds. Submit checks the code
 * with Api3, then validates every field, uploads both pictures, and once both uploads are done
 * posts the form with their URLs. Pictures come back through onActivityResult, routed by
 * direction, and the category comes from HotClassActivity; a successful post opens the success
 * screen, whose return closes this one.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;
import com.tenma.ventures.tools.change_activity.TitleChange;
import com.tenma.ventures.tools.encrypt.TMEncryptBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人认证。Same form and flow as MediaAssetMechanismActivity (its layout, asset_type 1), without
 * the organization name and number; the uploaded paper is the operator's ID card.
 */
public class MediaAssetPushActivity extends TMActivity implements View.OnClickListener {

    /**
     * Form inputs; each is read and trimmed at validation and again when posting, so what is sent
     * is what the boxes hold at that moment.
     */
    private EditText etCard, etPhone, etPass, etSurePwd, etCode, etName, etDipict, etCaption, etOperator, etEmail;
    private TextView tvType, tvGetCode;
    private CircleImageView imageLogo;
    private ImageView imageCard;
    /**
     * Shown from upload start until the post answers or an upload fails.
     */
    private MDProgressDialog mdProgressDialog;
    private GetUploaderConfig uploaderConfig;
    private Disposables disposables = new Disposables();
    /**
     * Non-null while the 60-second lock runs; sendCode refuses a new request while it is set, and
     * onFinish clears it.
     */
    private CountDownTimer timer;
    /**
     * Category id from HotClassActivity; 0 means none chosen and fails validation.
     */
    private int clsId;
    /**
     * 1 the ID card image, 2 the logo: the slot a picked or taken picture fills.
     */
    private int direction;
    /**
     * Target file handed to the picker dialog; onActivityResult reads it back for the camera
     * request 10000.
     */
    private File cameraFile;
    /**
     * Paths of the copies saved by onActivityResult; these files, not the picked originals, are
     * uploaded.
     */
    private String cardFilePath, logoFilePath;
    /**
     * Upload key of "logo" and "card_front" first, their URL once uploaded.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Uploads finished in the current submission; reset to 0 at each submit, and the form is
     * posted when it reaches 2.
     */
    private int uploaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_asset_mechanism);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media_type));
        ImageView back = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        title.setText("个人认证");
        UITools.setImageColor(back);
        UITools.setTitleColor(title);

        // A person has no organization: its rows and the type banner are hidden.
        findViewById(R.id.image_asset_type).setVisibility(View.GONE);
        ((View) findViewById(R.id.edit_mechanism_name).getParent()).setVisibility(View.GONE);
        ((View) findViewById(R.id.edit_mechanism_number).getParent()).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.mechanism_papers)).setText("运营者身份证正面照");
        ((TextView) findViewById(R.id.tv_tishi)).setText("请上传运营者本人身份证正面照片，图片清晰完整，支持jpg、png格式");

        tvType = findViewById(R.id.tv_type);
        etName = findViewById(R.id.media_name);
        etDipict = findViewById(R.id.edit_dipict);
        etCaption = findViewById(R.id.edit_caption);
        etOperator = findViewById(R.id.mechanism_operator);
        etCard = findViewById(R.id.mechanism_idcard);
        etEmail = findViewById(R.id.mechanism_email);
        etPhone = findViewById(R.id.edit_phone);
        etCode = findViewById(R.id.edit_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        etPass = findViewById(R.id.edit_pass);
        etSurePwd = findViewById(R.id.edit_sure_pass);
        imageLogo = findViewById(R.id.image_logo);
        imageCard = findViewById(R.id.image_business);

        UITools.setEditTextInhibitInputSpace(etPass);
        tvGetCode.setTextColor(ServerConfig.getThemeColor(this));
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);

        // All clickable views route to onClick, which dispatches on the view id.
        back.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        imageCard.setOnClickListener(this);
        findViewById(R.id.linear_logo).setOnClickListener(this);
        findViewById(R.id.btn_name_asset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.image_media_back) {
            finish();
        } else if (id == R.id.tv_type) {
            Intent intent = new Intent(this, HotClassActivity.class);
            intent.putExtra("type", "media_num");
            // The chosen category returns under request 10016 with cls_id and title.
            startActivityForResult(intent, 10016);
        } else if (id == R.id.image_business) {
            // direction is set before the picker opens, since onActivityResult has only it to tell
            // the two slots apart.
            direction = 1;
            pickImage();
        } else if (id == R.id.linear_logo) {
            direction = 2;
            pickImage();
        } else if (id == R.id.tv_get_code) {
            sendCode();
        } else if (id == R.id.btn_name_asset) {
            // Submit starts with the code check; validation and uploads follow only after it.
            checkCode();
        }
    }

    /**
     * 获取验证码：the same request as the organization form (state 5), locked for 60 s.
     */
    private void sendCode() {
        // A running lock ignores the tap. The lock starts before the request is sent and is lifted
        // early only if the request fails.
        if (timer != null) {
            return;
        }
        String phone = etPhone.getText().toString().trim();
        // Only the length is checked: exactly 11 characters.
        if (phone.length() != 11) {
            UITools.toastShowLong(this, "手机号码格式不正确");
            return;
        }
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 42500 ms left reads 42s.
                tvGetCode.setText((int) (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("获取验证码");
                timer = null;
            }
        }.start();
        TMEncryptBean.encrypt = true;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new EncryptInterceptor()).build();
        Request.Builder request = new Request.Builder().url(ServerConfig.VERSION_URL + "/member/member/sendMsg");
        Map<String, String> encryptHeader = new TMEncryptBean().getEncryptHeader();
        for (String key : encryptHeader.keySet()) {
            request.addHeader(key, encryptHeader.get(key));
        }
        JsonObject json = new JsonObject();
        json.addProperty("mobile", phone);
        json.addProperty("state", 5);
        request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
        // enqueue runs the callbacks on an OkHttp worker thread, so both hand their UI work to
        // runOnUiThread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    UITools.toastShowLong(MediaAssetPushActivity.this, "验证码发送失败");
                    // Cancelling stops the ticks, and calling onFinish by hand restores the label
                    // and clears timer, so the member can ask again at once.
                    timer.cancel();
                    timer.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP answer is parsed as a BaseResult and its message shown; the lock keeps
                // running.
                BaseResult baseResult = new Gson().fromJson(response.body().string(), BaseResult.class);
                runOnUiThread(() -> UITools.toastShowLong(MediaAssetPushActivity.this, baseResult.message));
            }
        });
    }

    /**
     * 验证验证码，通过后校验并提交
     */
    private void checkCode() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Phone and code are only checked for length and presence here; the server decides whether
        // the code matches.
        if (phone.length() != 11) {
            UITools.toastShowLong(this, "手机号码格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            UITools.toastShowLong(this, "验证码不能为空");
        } else {
            Disposable disposable = Api3.getService().checkCode(phone, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        // Whatever the server answers, its message is shown and addIdentity runs
                        // next; only a failed request stops here.
                        UITools.toastShowLong(this, baseResult.message);
                        addIdentity();
                    }, throwable -> {
                        throwable.printStackTrace();
                        UITools.toastShowLong(this, "验证码验证失败");
                    });
            disposables.add(disposable);
        }
    }

    /**
     * Validates the whole form, then starts the logo and ID-card uploads one after the other
     * without waiting; the second completion calls postIdentity.
     */
    private void addIdentity() {
        String password = etPass.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String error = null;
        // Only the first failing rule is told, in the organization form's order.
        if (etPhone.getText().toString().trim().length() != 11) {
            error = "手机号码格式不正确";
        } else if (password.length() < 8 || password.length() > 16) {
            error = "密码长度位8-16个字";
        } else if (!UITools.isLetterDigitSpecil(password)) {
            error = "密码格式不正确";
        } else if (name.length() < 2 || name.length() > 15) {
            error = "媒体号名称长度位2-15个字";
        } else if (etCard.getText().toString().trim().length() < 18) {
            error = "身份证格式不正确";
        } else if (!etSurePwd.getText().toString().trim().equals(password)) {
            error = "两次密码输入不一致，请重新输出";
        } else if (!UITools.isEmail(etEmail.getText().toString().trim())) {
            error = "邮箱格式不正确";
        } else if (clsId == 0) {
            error = "选择分类不能为空";
        } else if (TextUtils.isEmpty(cardFilePath)) {
            error = "请上传身份证正面照";
        } else if (TextUtils.isEmpty(logoFilePath)) {
            error = "请上传媒体号logo";
        } else if (TextUtils.isEmpty(etOperator.getText().toString().trim())) {
            error = "运营者姓名不能为空";
        }
        // The uploader is fetched only after every field passed; a null uploader is reported like
        // a failed upload.
        Uploader uploader = error == null ? uploaderConfig.getUploader() : null;
        if (error == null && uploader == null) {
            error = "上传失败";
        }
        if (error != null) {
            UITools.toastShowLong(this, error);
            return;
        }
        mdProgressDialog.show();
        // The counter restarts with each submission, so a new attempt needs two fresh completions.
        uploaded = 0;
        Map<String, String> paths = new HashMap<>();
        paths.put("logo", logoFilePath);
        paths.put("card_front", cardFilePath);
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            // The slot name keeps the two keys apart when both start in the same millisecond.
            String key = "" + System.currentTimeMillis() + ServerConfig.getUserId(this) + entry.getKey();
            // Example: millis 1000 and user 42 give the keys 100042logo and 100042card_front.
            fileMap.put(entry.getKey(), key);
            uploader.upload(key, entry.getValue(), new OnUploadListener() {
                @Override
                public void updateProgress(int i) {
                }

                @Override
                public void uploadComplete(String result) {
                    // Both completions are counted on the main thread, so the two callbacks cannot
                    // race on uploaded.
                    runOnUiThread(() -> {
                        fileMap.put(entry.getKey(), result);
                        if (++uploaded == 2) {
                            postIdentity();
                        }
                    });
                }

                @Override
                public void uploadFail(String error) {
                    // One failure closes the dialog; the other upload may still complete, but
                    // uploaded cannot reach 2 in this attempt, so nothing is posted.
                    runOnUiThread(() -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(MediaAssetPushActivity.this, "上传失败");
                    });
                }
            });
        }
    }

    /**
     * 提交个人认证资料（asset_type 1）
     */
    private void postIdentity() {
        // Runs only after both uploads completed, so fileMap now holds URLs for logo and
        // card_front rather than upload keys.
        Disposable disposable = Api.getInstance().service.addIdentity2(ServerConfig.getUserId(this), 1,
                etName.getText().toString().trim(), etPass.getText().toString().trim(), fileMap.get("logo"), clsId,
                etPhone.getText().toString().trim(), etOperator.getText().toString().trim(), etCard.getText().toString().trim(),
                etDipict.getText().toString().trim(), etCaption.getText().toString().trim(), "", "",
                fileMap.get("card_front"), etEmail.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    // Only code 200 opens the success screen, under request 10011; any other code
                    // leaves the form for correction.
                    if (baseResult.code == 200) {
                        startActivityForResult(new Intent(this, MediaAssetSuccActivity.class), 10011);
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    // The message of the failed request is shown as it is.
                    UITools.toastShowLong(this, throwable.getMessage());
                });
        disposables.add(disposable);
    }

    /**
     * 相册或拍照，先取权限
     */
    private void pickImage() {
        // Both camera and storage permissions are needed before the dialog opens; a missing one
        // asks for both under request 1024.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            return;
        }
        // A new file name from the current millis is made at each opening, so cameraFile names the
        // latest request.
        cameraFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        new AlbumDialog(this, 1).createAlbumDialog(this, null, cameraFile, 100).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Both must be granted; then the picker opens again by itself.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                UITools.toastShowLong(this, "需要获取相关权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or screen leaves every slot and the category as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 || requestCode == 10000) {
            // 100 the album (first picked image), 10000 the camera file.
            String path = requestCode == 100 ? data.getStringArrayListExtra("select_result").get(0) : cameraFile.getAbsolutePath();
            // The picture is loaded through BitMapUtils.getimage, shown in its slot and saved
            // again; the saved path is what gets uploaded.
            Bitmap bitmap = BitMapUtils.getimage(path);
            // Any direction other than 1 fills the logo slot.
            if (direction == 1) {
                imageCard.setImageBitmap(bitmap);
                cardFilePath = UITools.saveImageToGallery(this, bitmap, "card1");
            } else {
                imageLogo.setImageBitmap(bitmap);
                logoFilePath = UITools.saveImageToGallery(this, bitmap, "logo");
            }
        } else if (requestCode == 10011) {
            // 提交成功页返回：关闭并告知认证入口
            setResult(100);
            finish();
        } else if (requestCode == 10016) {
            // A result without cls_id sets clsId back to 0, which validation rejects.
            clsId = data.getIntExtra("cls_id", 0);
            tvType.setText(data.getStringExtra("title"));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed and the countdown cancelled, so neither touches the views
        // after the activity ends.
        disposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
