/*
 * Robolectric tests walk the certification application from MediaAttestActivity. "申请认证" lists
 * rows: the person row opens MediaAssetPushActivity and every other row opens
 * MediaAssetMechanismActivity. On the form the user picks a category and two images, fills the
 * fields, requests an SMS code and submits. The backend stores an identities row and the uploaded
 * files, and the submitted screen is shown. Robolectric does not run the activities a screen
 * starts, so the helpers build each started activity or deliver its result by hand with
 * receiveResult. attest and formIntent carry state from openForm to finishSubmitted within one
 * test.
 */
package com.ixnevex.matrixnum.jobs.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.BackendTestBase;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetMechanismActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetPushActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetSuccActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAttestActivity;
import com.tenma.ventures.plugins.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * J36: applying for media-number certification, from MediaAttestActivity through a form, the SMS
 * code, the uploads and the submitted screen, until the flow closes.
 */
public class CertificationTest extends BackendTestBase {
    /**
     * An 11-digit number. smsCodeRules uses 10- and 12-digit variants of it to get the format
     * error.
     */
    private static final String PHONE = "13912340000";
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * JUnit makes a new test instance per test, so this is null at the start of each test until
     * openForm first creates it.
     */
    private MediaAttestActivity attest;
    /**
     * The intent of the most recently opened form, kept so finishSubmitted can hand attest the
     * form's result.
     */
    private Intent formIntent;

    @Test
    public void companyAppliesAndTheFlowCloses() throws Exception {
        signIn(1003);
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        Activity form = openForm(R.id.linear_company);
        assertEquals("企业名称", text(form, R.id.mechanism_type));
        assertEquals("营业执照注册号/统一社会信用代码", text(form, R.id.mechanism_number));

        // the category picker, as the user taps "新闻" in it
        form.findViewById(R.id.tv_type).performClick();
        // The category picker is asked for the "media_num" kind of categories.
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        assertEquals("media_num", pickerIntent.getStringExtra("type"));
        HotClassActivity picker = Robolectric.buildActivity(HotClassActivity.class, pickerIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.hot_recycler);
        waitUntil("categories", () -> grid.findViewHolderForAdapterPosition(1) != null);
        // Position 1 in the picker is 新闻, stored as field_id "2" below; tapping it finishes the
        // picker with its answer.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("新闻", text(form, R.id.tv_type));

        pick(form, R.id.image_business, "licence.png");
        pick(form, R.id.linear_logo, "logo.png");
        // Company values: media name, organisation name and its registration number.
        fill(form, "城南晚报", "城南晚报有限公司", "91110105MA01ABCD1X");
        sendCode(form);
        // The code is the one the backend recorded as sent to PHONE.
        type(form, R.id.edit_code, BackendServer.lastSmsCode(PHONE));
        form.findViewById(R.id.btn_name_asset).performClick();

        // peek leaves the started intent in place, so finishSubmitted can still take it.
        waitUntil("the submitted screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // Only one application was made, so the first identities row is the one to check.
        JsonObject application = BackendServer.store().rows("identities").get(0);
        assertEquals("1003", application.get("member_id").getAsString());
        // A company application is stored with asset_type "3"; the person test expects "1".
        assertEquals("3", application.get("asset_type").getAsString());
        assertEquals("城南晚报", application.get("matrix_name").getAsString());
        assertEquals("2", application.get("field_id").getAsString());
        assertEquals(PHONE, application.get("mobile").getAsString());
        assertEquals("王芳", application.get("operator_name").getAsString());
        assertEquals("城南晚报有限公司", application.get("mechanism_name").getAsString());
        assertEquals("91110105MA01ABCD1X", application.get("mechanism_num").getAsString());
        // The logo pick is stored under a key ending in "logo", and the licence pick under one
        // ending in "card_front".
        assertUploaded(application.get("matrix_logo").getAsString(), "logo");
        assertUploaded(application.get("card_front").getAsString(), "card_front");
        // Submitting also creates exactly one account row for member 1003 with the applied name.
        assertEquals(1, BackendServer.store().rows("matrices", m -> m.get("member_id").getAsLong() == 1003
                && "城南晚报".equals(m.get("matrix_name").getAsString())).size());

        finishSubmitted(form);
    }

    @Test
    public void personApplies() throws Exception {
        signIn(1003);
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        Activity form = openForm(R.id.linear_person);
        assertEquals("个人认证", text(form, R.id.image_media_title));

        chooseCategory(form, 5, "教育");
        pick(form, R.id.image_business, "idcard.png");
        pick(form, R.id.linear_logo, "logo.png");
        // A person has no organisation name or number, so both are left empty.
        fill(form, "王芳说教育", "", "");
        sendCode(form);
        type(form, R.id.edit_code, BackendServer.lastSmsCode(PHONE));
        form.findViewById(R.id.btn_name_asset).performClick();

        waitUntil("the submitted screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        JsonObject application = BackendServer.store().rows("identities").get(0);
        assertEquals("1", application.get("asset_type").getAsString());
        assertEquals("王芳说教育", application.get("matrix_name").getAsString());
        assertEquals("5", application.get("field_id").getAsString());
        assertUploaded(application.get("card_front").getAsString(), "card_front");
        finishSubmitted(form);
    }

    /** The code button and the server-side code check, before anything is validated or uploaded. */
    @Test
    public void smsCodeRules() {
        signIn(1003);
        Activity form = openForm(R.id.linear_agency);
        TextView getCode = form.findViewById(R.id.tv_get_code);

        // With a 10-digit phone the request is refused locally and the button keeps its label, so
        // no countdown has started.
        type(form, R.id.edit_phone, "1391234000");
        getCode.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());

        sendCode(form);
        String code = BackendServer.lastSmsCode(PHONE);
        // During the countdown the label shows digits followed by "s".
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        // taps are ignored while the countdown runs
        int toasts = ShadowToast.shownToastCount();
        getCode.performClick();
        settle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(code, BackendServer.lastSmsCode(PHONE));

        // With no code typed, the submit is refused at once. Then, with a code, a 12-digit phone
        // hits the phone format check.
        form.findViewById(R.id.btn_name_asset).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_phone, "139123400001");
        type(form, R.id.edit_code, code);
        form.findViewById(R.id.btn_name_asset).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_phone, PHONE);
        type(form, R.id.edit_code, code + "9");
        // A wrong code, the real code plus a trailing 9, is rejected by the server and nothing is
        // stored.
        submitExpecting(form, "验证码验证失败");
        assertTrue(BackendServer.store().rows("identities").isEmpty());

        // Moves the main looper's clock 61 seconds ahead, which ends the countdown and restores
        // the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
    }

    /** After the code passes, the first failing field check is told and nothing is uploaded. */
    @Test
    public void fieldChecks() throws Exception {
        signIn(1003);
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        Activity form = openForm(R.id.linear_government);
        // A government form shows organisation labels instead of the company ones.
        assertEquals("组织名称", text(form, R.id.mechanism_type));
        assertEquals("组织机构代码", text(form, R.id.mechanism_number));
        sendCode(form);
        type(form, R.id.edit_code, BackendServer.lastSmsCode(PHONE));

        type(form, R.id.edit_pass, "abc1234");
        // Each step repairs the last failing field, so the next check in order is reached.
        // Password length is checked first, while media_name is still empty: "abc1234" has 7
        // characters, below 8.
        submitExpecting(form, "密码长度位8-16个字");
        type(form, R.id.edit_pass, "abcdefgh");
        // "abcdefgh" passes the length check but fails the format check, and "abcd1234" then
        // passes both.
        submitExpecting(form, "密码格式不正确");
        type(form, R.id.edit_pass, "abcd1234");
        type(form, R.id.media_name, "城");
        submitExpecting(form, "媒体号名称长度位2-15个字");
        type(form, R.id.media_name, "城南发布");
        type(form, R.id.mechanism_idcard, "11010519491231002");
        // A 17-character ID number fails. The 18-character one ending in X passes.
        submitExpecting(form, "身份证格式不正确");
        type(form, R.id.mechanism_idcard, "11010519491231002X");
        type(form, R.id.edit_sure_pass, "abcd1235");
        submitExpecting(form, "两次密码输入不一致，请重新输出");
        type(form, R.id.edit_sure_pass, "abcd1234");
        type(form, R.id.mechanism_email, "news@chengnan");
        submitExpecting(form, "邮箱格式不正确");
        type(form, R.id.mechanism_email, "news@chengnan.gov.cn");
        // After all text fields pass, the missing category is told, then the missing licence and
        // logo, then the operator, organisation name and number.
        submitExpecting(form, "选择分类不能为空");
        chooseCategory(form, 1, "政务");
        submitExpecting(form, "请上传营业执照");
        pick(form, R.id.image_business, "licence.png");
        submitExpecting(form, "请上传媒体号logo");
        pick(form, R.id.linear_logo, "logo.png");
        submitExpecting(form, "运营者姓名不能为空");
        type(form, R.id.mechanism_operator, "王芳");
        submitExpecting(form, "组织名称不能为空");
        type(form, R.id.edit_mechanism_name, "城南区人民政府");
        submitExpecting(form, "组织机构代码不能为空");
        // No failing check got as far as storing an application.
        assertTrue(BackendServer.store().rows("identities").isEmpty());
    }

    /** A picture needs the camera and storage permissions: refused, it is not picked. */
    @Test
    public void picturesNeedPermissions() {
        // Without signIn or granted permissions, tapping the logo slot asks for permissions with
        // request code 1024.
        Activity form = openForm(R.id.linear_other);
        form.findViewById(R.id.linear_logo).performClick();
        assertEquals(1024, shadowOf(form).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        int denied = PackageManager.PERMISSION_DENIED;
        // Neither an empty answer nor a denial of both permissions opens the image sheet.
        form.onRequestPermissionsResult(1024, asked, new int[0]);
        form.onRequestPermissionsResult(1024, asked, new int[]{denied, denied});
        assertEquals("需要获取相关权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        int granted = PackageManager.PERMISSION_GRANTED;
        form.onRequestPermissionsResult(1024, asked, new int[]{granted, granted});
        // Once both are granted, the same request code opens the sheet dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A failed upload is told and closes the progress dialog. */
    @Test
    public void failedUploadIsTold() throws Exception {
        signIn(1003);
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        Activity form = openForm(R.id.linear_company);
        chooseCategory(form, 2, "新闻");
        pick(form, R.id.image_business, "licence.png");
        pick(form, R.id.linear_logo, "logo.png");
        fill(form, "城南晚报", "城南晚报有限公司", "91110105MA01ABCD1X");
        sendCode(form);
        type(form, R.id.edit_code, BackendServer.lastSmsCode(PHONE));
        BackendServer.fail("/upload");
        submitExpecting(form, "上传失败");
        // BackendServer.fail("/upload") is set before submit. The submit then ends in "上传失败", and
        // the progress dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** MediaAttestActivity's rows, after "申请认证", each open their form. */
    private Activity openForm(int row) {
        // The first call opens MediaAttestActivity and taps btn_asset to reach the "申请认证" list.
        // Later calls in the same test reuse it.
        if (attest == null) {
            attest = start(MediaAttestActivity.class, null);
            attest.findViewById(R.id.btn_asset).performClick();
            assertEquals("申请认证", text(attest, R.id.image_media_title));
        }
        attest.findViewById(row).performClick();
        formIntent = shadowOf(attest).getNextStartedActivity();
        // Only the person row leads to MediaAssetPushActivity.
        Class<? extends Activity> screen = row == R.id.linear_person ? MediaAssetPushActivity.class : MediaAssetMechanismActivity.class;
        assertEquals(screen.getName(), formIntent.getComponent().getClassName());
        // The form is built from the intent MediaAttestActivity started, since Robolectric does
        // not launch it.
        return Robolectric.buildActivity(screen, formIntent).setup().get();
    }

    /** The category picker's answer, as HotClassActivity gives it. */
    private void chooseCategory(Activity form, int id, String name) {
        form.findViewById(R.id.tv_type).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        // HotClassActivity is skipped: its answer is delivered directly, with title and cls_id
        // extras.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("title", name).putExtra("cls_id", id));
        assertEquals(name, text(form, R.id.tv_type));
    }

    /** Opens the album from the sheet and hands back a real picture file, as the host's picker does. */
    private void pick(Activity form, int slot, String name) throws Exception {
        // The slot tap opens a sheet; its album entry must start MultiImageSelectorActivity.
        form.findViewById(slot).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_photo_album).performClick();
        Intent selector = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File file = new File(context.getCacheDir(), name);
        // An 8×6 PNG is written, with one pixel coloured from name.hashCode(), so the uploaded
        // file is a decodable picture with content.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, name.hashCode());
        ImageIO.write(image, "png", file);
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(file.getAbsolutePath()));
        // The selector's answer is a one-element list of absolute paths under "select_result".
        shadowOf(form).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /**
     * Fills every text field with values that pass the field checks. The password and its
     * confirmation are the same, "abcd1234".
     */
    private void fill(Activity form, String mediaName, String organisation, String number) {
        type(form, R.id.media_name, mediaName);
        type(form, R.id.edit_dipict, "本地新闻与生活服务");
        type(form, R.id.edit_caption, "城南区的新闻、活动与便民信息");
        type(form, R.id.edit_mechanism_name, organisation);
        type(form, R.id.edit_mechanism_number, number);
        type(form, R.id.mechanism_operator, "王芳");
        type(form, R.id.mechanism_idcard, "11010519491231002X");
        type(form, R.id.mechanism_email, "wangfang@chengnan.cn");
        type(form, R.id.edit_pass, "abcd1234");
        type(form, R.id.edit_sure_pass, "abcd1234");
    }

    /** Taps "获取验证码" with the phone and waits for the code the backend sent. */
    private void sendCode(Activity form) {
        type(form, R.id.edit_phone, PHONE);
        form.findViewById(R.id.tv_get_code).performClick();
        // The wait ends only when the "验证码已发送" toast is shown; the backend must then hold a code
        // for PHONE.
        waitUntil("the SMS", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(BackendServer.lastSmsCode(PHONE));
    }

    /** Taps submit and waits for the message it ends with. */
    private void submitExpecting(Activity form, String message) {
        // Clearing toasts first keeps an earlier message from ending the wait.
        ShadowToast.reset();
        form.findViewById(R.id.btn_name_asset).performClick();
        // The code check's "验证成功" is skipped. In fieldChecks, for example, the wait passes "验证成功"
        // and ends on "密码长度位8-16个字".
        waitUntil(message, () -> ShadowToast.getTextOfLatestToast() != null
                && !"验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The submitted screen's "完成" closes it, the form (result 100) and MediaAttestActivity. */
    private void finishSubmitted(Activity form) {
        // Takes the intent the form started and builds the submitted screen from it.
        Intent succIntent = shadowOf(form).getNextStartedActivity();
        MediaAssetSuccActivity succ = Robolectric.buildActivity(MediaAssetSuccActivity.class, succIntent).setup().get();
        succ.findViewById(R.id.btn_asset_succ).performClick();
        assertTrue(succ.isFinishing());
        // The submitted screen's result code goes back to the form with no data, and the form must
        // then finish with result 100.
        shadowOf(form).receiveResult(succIntent, shadowOf(succ).getResultCode(), null);
        assertTrue(form.isFinishing());
        assertEquals(100, shadowOf(form).getResultCode());
        // That 100 is handed to MediaAttestActivity against formIntent, and it finishes too,
        // closing the whole flow.
        shadowOf(attest).receiveResult(formIntent, 100, null);
        assertTrue(attest.isFinishing());
    }

    private static void assertUploaded(String url, String slot) {
        // The key is the part of the URL after "/files/": for ".../files/x_logo" it is "x_logo",
        // which must end with the slot name and name a non-empty stored file.
        String key = url.substring(url.indexOf("/files/") + "/files/".length());
        assertTrue(url.startsWith(BackendServer.baseUrl()) && key.endsWith(slot));
        assertTrue(BackendServer.store().file(key).length > 0);
    }

    /**
     * Sets the text directly on the EditText, without key events.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
