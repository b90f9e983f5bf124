/*
 * Stand-in for the host app's sign-in screen (com.tenma.ventures, not served by any registry),
 * reached by the action "<package>.usercenter.login". Sign-in is not rebuilt and the backend is
 * not asked: the member given is signed in through TMSharedPUtil.saveTMUser (which makes the
 * server token and tells the login listeners), then the screen finishes RESULT_OK.
 *
 * Extras:
 *   "member_id"       int, the member to sign in; when absent or 0 the screen shows a field for
 *                     the id and a "登录" button;
 *   "member_nickname", "member_name", "mobile", "head_pic"   Strings, optional, kept in the TMUser.
 * Back without signing in finishes RESULT_CANCELED.
 */
package com.tenma.ventures.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

public class TMLoginActivity extends Activity {
    public static final String EXTRA_MEMBER_ID = "member_id";
    public static final String EXTRA_MEMBER_NICKNAME = "member_nickname";
    public static final String EXTRA_MEMBER_NAME = "member_name";
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_HEAD_PIC = "head_pic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        int memberId = getIntent().getIntExtra(EXTRA_MEMBER_ID, 0);
        if (memberId != 0) {
            signIn(memberId);
            return;
        }
        final EditText etMemberId = new EditText(this);
        etMemberId.setHint("会员ID");
        etMemberId.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(v -> {
            try {
                signIn(Integer.parseInt(etMemberId.getText().toString().trim()));
            } catch (NumberFormatException e) {
                etMemberId.setError("请输入会员ID");
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(etMemberId);
        layout.addView(btnLogin);
        setContentView(layout);
    }

    private void signIn(int memberId) {
        Intent intent = getIntent();
        TMUser user = new TMUser();
        user.setMember_id(memberId);
        user.setMember_nickname(intent.getStringExtra(EXTRA_MEMBER_NICKNAME));
        user.setMember_name(intent.getStringExtra(EXTRA_MEMBER_NAME));
        user.setMobile(intent.getStringExtra(EXTRA_MOBILE));
        user.setHead_pic(intent.getStringExtra(EXTRA_HEAD_PIC));
        TMSharedPUtil.saveTMUser(this, user);
        setResult(RESULT_OK);
        finish();
    }
}
