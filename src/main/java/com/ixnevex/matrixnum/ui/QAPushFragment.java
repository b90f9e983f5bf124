/*
 * Holds the question form for one media account inside PostMediaActivity, which triggers
 * pushQuestion. The form title is built from the account name in the arguments. pushQuestion
 * checks the text and the login, shows the host's progress bar and sends addQuestion. On server
 * code 200 it posts EventRefresh, which QaListFragment listens for to reload, and then closes the
 * host.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 提问: the question form for a media account, sent by PostMediaActivity's 发布 button.
 */
public class QAPushFragment extends TMFragment {

    /**
     * Account the question goes to; 0 if the fragment has no arguments.
     */
    private int matrixId;
    private EditText editQuestion;
    private Disposables disposables = new Disposables();

    public static QAPushFragment newInstance(int matrixId, String matrixName) {
        QAPushFragment fragment = new QAPushFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putString("matrix_name", matrixName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_qa_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editQuestion = view.findViewById(R.id.edit_question);
        TextView textMatrixName = view.findViewById(R.id.text_matrix_name);
        if (getArguments() != null) {
            matrixId = getArguments().getInt("matrix_id");
            // A missing name falls back to an empty string, giving the title 向提问.
            textMatrixName.setText("向" + getArguments().getString("matrix_name", "") + "提问");
        }
    }

    /**
     * Sends the question; once the server took it, the account's Q&A lists reload and the form
     * closes.
     */
    public void pushQuestion() {
        // Trimmed, so a question of only spaces counts as empty and is refused.
        String question = editQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            UITools.toastShowLong(getContext(), "请输入您的问题");
            return;
        }
        TMUser user = UITools.toLogin(getContext());
        // No member signed in: nothing is sent.
        if (user == null) {
            return;
        }
        // The host must be PostMediaActivity; this reference is kept by the callbacks below to
        // hide its progress bar and finish it.
        PostMediaActivity activity = (PostMediaActivity) getActivity();
        activity.progressBarShow(true);
        Disposable disposable = Api.getInstance().service.addQuestion(matrixId, user.getMember_id(), question)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    activity.progressBarShow(false);
                    // The server message is shown for any answer; only code 200 reloads the lists
                    // and closes the form, otherwise the typed question stays for another try.
                    UITools.toastShowLong(activity, result.message);
                    if (result.code == 200) {
                        EventBus.getDefault().post(new EventRefresh());
                        activity.finish();
                    }
                }, error -> {
                    error.printStackTrace();
                    activity.progressBarShow(false);
                    // A failed request keeps the form open with the text intact.
                    UITools.toastShowLong(activity, "提问失败");
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // The pending send is disposed with the view, so a late result does not reach the host
        // through this fragment.
        disposables.clear();
        super.onDestroyView();
    }
}
