/*
 * Shows a full-screen comment box with an emoticon keyboard and posts the typed text as a comment
 * on a mic item. onCreate builds the emoticon panel through initEmoji, reads the item, reply
 * target and list position from the intent extras, and wires the send button to sendComments. On
 * success it adds the new comment to the passed MicInfos and returns it through setResult so the
 * caller can refresh that row. A touch outside linear_content closes the screen, and the state
 * field tracks which input panel the checkbox listener last switched to.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bravanex.chatkeyboard.lib.Kb;
import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EditInputActivity extends TMActivity {
    private Disposables disposables = new Disposables();

    private XEmoticon xEmoticon;
    private CheckBox cbEmoticons;
    private LinearLayout ckbContainer;
    private EditText editInput;
    private Kb mKb;
    /**
     * Holds a Kb state constant; 0 means not yet read, so the first checkbox change asks mKb for
     * its current state.
     */
    private int state;
    private MicInfos micInfos;
    /**
     * Read from the "pid" extra, 0 when absent; a positive value makes the new comment carry name
     * as its objectName.
     */
    private long pid;
    private int position;
    private String name;
    /**
     * Fallback id from the "mic_id" extra, used by sendComments only when micInfos is null; 0
     * means none.
     */
    private long micId;
    private LinearLayout linear_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_mic_edit_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ckbContainer = findViewById(R.id.ckb_face_container);
        editInput = findViewById(R.id.et_send);
        cbEmoticons = findViewById(R.id.cb_emoticons);
        linear_content=findViewById(R.id.linear_content);
        initEmoji();
        micInfos = getIntent().getParcelableExtra("data");
        pid = getIntent().getLongExtra("pid", 0);
        position = getIntent().getIntExtra("position", 0);
        name = getIntent().getStringExtra("name");
        micId = getIntent().getLongExtra("mic_id", 0);
        findViewById(R.id.send_comment_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnevex.tmkit.dev.track2.AutoTrackerAgent.onViewClick(v);
                String content = editInput.getText().toString();
                // Null or zero-length content is rejected here with a toast and nothing is sent;
                // text made only of spaces is not empty and passes.
                if (TextUtils.isEmpty(content)) {
                    UITools.toastShowLong(EditInputActivity.this,"评论内容不能为空");
                    return;
                }
                sendComments(content);
                // The box is cleared as soon as the request starts, before the server answers; a
                // failed request puts the text back.
                editInput.setText(null);
            }
        });
    }

    /**
     * 发表评论
     *
     * @param content
     */
    private void sendComments(String content) {
        TMUser user = TMSharedPUtil.getTMUser(this);
        // Prefers the id inside micInfos, then the mic_id extra; with neither it returns without a
        // request, and the caller still clears the input.
        long micId;
        if (micInfos != null) {
            micId = micInfos.id;
        } else if (this.micId != 0) {
            micId = this.micId;
        } else {
            return;
        }
        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // can touch views and call setResult directly.
        Disposable disposable = Api.getInstance().service.commentMic(micId, user.getMember_id(), content, pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    UITools.toastShowLong(this, result.message);
                    Intent intent = null;
                    int resultCode;
                    // A local copy of the new comment is built only when a MicInfos with a comment
                    // list was passed; otherwise the result is 10104 with no data intent.
                    if (micInfos != null && micInfos.commentsList != null) {
                        MicInfos.Comments comments = new MicInfos.Comments();
                        if (pid > 0) {
                            comments.objectName = name;
                        }
                        comments.content = content;
                        String memberName;
                        // The display name falls back in order through nickname, account name,
                        // real name and mobile number, taking the first that is not empty.
                        if (!TextUtils.isEmpty(user.getMember_nickname())) {
                            memberName = user.getMember_nickname();
                        } else if (!TextUtils.isEmpty(user.getMember_name())) {
                            memberName = user.getMember_name();
                        } else if (!TextUtils.isEmpty(user.getMember_real_name())) {
                            memberName = user.getMember_real_name();
                        } else {
                            memberName = user.getMobile();
                        }
                        comments.memberName = memberName;

                        // Keeps at most five comments: with five already present, the oldest at
                        // index 0 is dropped before the add, so the list ends at five again.
                        if (micInfos.commentsList.size() >= 5) {
                            micInfos.commentsList.remove(0);
                        }
                        micInfos.commentsList.add(comments);
                        intent = new Intent();
                        intent.putExtra("datas", micInfos);
                        intent.putExtra("position", position);
                        // 10102 tells the caller that the "datas" and "position" extras carry the
                        // updated item for that row.
                        resultCode = 10102;
                    } else {
                        resultCode = 10104;
                    }

                    setResult(resultCode, intent);

                }, e -> {
                    e.printStackTrace();
                    // Restores the text that was cleared when the send began, so the user can
                    // retry.
                    editInput.setText(content);
                    UITools.toastShowLong(this, "评论失败");
                });
        disposables.add(disposable);
    }

    /**
     * 设置表情和输入框
     */
    private void initEmoji() {
        cbEmoticons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 获取keyboard状态
                if (state == 0) {
                    // 0 is the unread marker; after the first read the listener keeps its own copy
                    // rather than asking mKb again.
                    state = mKb.getKbState();
                }
                // Each toggle walks a cycle: hidden goes to emoticons, emoticons to the soft
                // keyboard, and the soft keyboard back to emoticons; any other state leaves the
                // panel as it is.
                if (state == Kb.KB_HIDDEN) {
                    // 显示KEYBOARD
                    mKb.showKb();
                    state = Kb.KB_EMOTICONS;
                } else if (state == Kb.KB_EMOTICONS) {
                    // 打开软键盘
                    mKb.openSoftKeyboard(editInput);
                    state = Kb.KB_SOFT_KEYBOARD;
                } else if (state == Kb.KB_SOFT_KEYBOARD) {
                    // 隐藏软键盘
                    mKb.closeSoftKeyboard();

                    state = Kb.KB_EMOTICONS;
                }
            }
        });
        // Both resolver factories are registered so insert2View and deleteEvent below can write
        // emoticons into, and delete them from, editInput.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> emoticonList01 = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> emoticonList02 = XlhEmoticonUtils.getEmoticonList();
        // Two emoticon pages of seven columns each, the default set first, each shown with its own
        // tab icon.
        PageSet pageSet01 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(emoticonList01)
                .setIcon(R.mipmap.d_weixiao)
                .build();
        PageSet pageSet02 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(emoticonList02)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();
        mKb = new Kb.Builder(this)
                .addPageSet(pageSet01)
                .addPageSet(pageSet02)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int actionType, int pageIndex) {
                        xEmoticon.insert2View(editInput, emoticon);
                    }

                    @Override
                    public void onOperation(String operationCode) {
                        if (OnEmoticonClickListener.DELETE_OPERATION.equals(operationCode)) {
                            XEmoticon.deleteEvent(editInput);
                        }
                    }
                })
                .with(ckbContainer)
                .build();
        // Checking the box here fires the listener above, so the panel takes its first state step
        // as soon as the screen is built.
        cbEmoticons.setChecked(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, a touch outside the content box finishes the activity, but the event is
        // still handed to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //true：finish，false：不finish
            if (isShouldFinish(getCurrentFocus(), ev)) {
                finish();
            }
            return super.dispatchTouchEvent(ev);
        }

        // Non-press events take the default route: the window first, then onTouchEvent if nothing
        // in the window handled them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    public  boolean  isShouldFinish(View v,MotionEvent ev){
        int[] location = {0, 0};
        // Bounds are in window coordinates, matching the event's x and y as the activity receives
        // them. The test is strict, so a touch exactly on an edge, such as x equal to left plus
        // width, counts as outside and returns true.
        linear_content.getLocationInWindow(location);
        int left = location[0],
                top = location[1],
                bottom = top + linear_content.getHeight(),
                right = left + linear_content.getWidth();
        if (ev.getX() > left && ev.getX() < right
                &&ev.getY() > top && ev.getY() < bottom) {
            // 点击位置在内容区域内，不做处理
            return false;
        } else {
            return true;
        }
    }
}
