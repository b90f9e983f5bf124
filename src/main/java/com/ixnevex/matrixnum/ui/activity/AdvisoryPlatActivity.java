/*
 * Shows a list of plates, loaded once from the service, and returns the chosen plate to the
 * caller. Tapping a plate without children sets RESULT_OK with plate_id and plate_name and
 * finishes. Tapping a plate with children expands it accordion-style, and tapping one of those
 * children returns that child's id and name the same way. platList is shared by the adapter and
 * the loader, which appends the response and refreshes the adapter.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.matrixnum.binder.adapter.AdvisPlatAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块选择，选中后通过setResult返回plate_id和plate_name
 */
public class AdvisoryPlatActivity extends TMActivity {

    private AdvisPlatAdapter platAdapter;
    private RecyclerView mRecycler;

    private Disposables disposables = new Disposables();

    /**
     * The same list instance is handed to AdvisPlatAdapter, so it is filled in place rather than
     * replaced.
     */
    private List<AdvisoryPlat> platList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_plat);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.text_title_plat);
        ImageView ic_back = findViewById(R.id.iv_back);
        UITools.setImageColor(ic_back);
        UITools.setTitleColor(title);

        ic_back.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });

        mRecycler = findViewById(R.id.recycler_plat);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        platAdapter = new AdvisPlatAdapter(platList);
        mRecycler.setAdapter(platAdapter);

        // The response is delivered on the main thread after onCreate returns, so the click
        // listener set below is in place before any item can be shown.
        loadData();

        platAdapter.setOnItemClickLstener(new AdvisPlatAdapter.OnItemClickLstener() {
            @Override
            public void itemListener(int position) {
                if (platList.get(position).childs == null || platList.get(position).childs.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("plate_id", platList.get(position).plateId);
                    intent.putExtra("plate_name", platList.get(position).plateName);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                // Only one plate is open at a time: the tapped one toggles and every other one
                // closes. With A open, tapping B leaves only B open, and tapping B again closes
                // every plate.
                for (int i = 0; i < platList.size(); i++) {
                    if (i == position) {
                        platList.get(i).isOpen = !platList.get(i).isOpen;
                    } else {
                        platList.get(i).isOpen = false;
                    }
                }
                platAdapter.notifyDataSetChanged();
            }

            @Override
            public void childListener(int plate_id, String plate_name) {
                Intent intent = new Intent();
                intent.putExtra("plate_id", plate_id);
                intent.putExtra("plate_name", plate_name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getPlats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A null or empty response leaves the list as it is, so the screen stays empty
                    // with no message. Only errors show the toast.
                    if (resp.datas == null || resp.datas.isEmpty()) return;
                    platList.addAll(resp.datas);
                    platAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, "网络异常，请稍后重试");
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions collected by loadData before the base teardown.
        disposables.clear();
        super.onDestroy();
    }
}
