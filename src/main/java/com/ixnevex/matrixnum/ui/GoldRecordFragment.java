/*
 * Pages the coin records of the matrix given in the arguments into a list under a pull-to-refresh
 * layout, and loads the first page only once the page is seen. The view is inflated once and kept
 * across view rebuilds, so onViewCreated wires the list and refresh listeners only on the first
 * build. A refresh resets mPage to 1, and loadData then clears records before adding the page; a
 * pull-up fetches mPage and appends. kind() picks which records the server returns, and the two
 * subclasses override only that.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CoinRecordResp;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 金币记录：全部。GetMoneyFragment（提现）和 GainFragment（收益）只换记录种类。
 */
public class GoldRecordFragment extends LazyFragment {

    private int matrixId;
    /**
     * The next page to request, starting at 1. It moves on only after a page with rows arrives, so
     * a failed or empty load asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Shared by reference with RecordAdapter: loadData changes this list and then notifies the
     * adapter, so it must stay the same list object.
     */
    private List<CoinRecordResp.Record> records = new ArrayList<>();
    private RecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept after onDestroyView, so a later onCreateView hands back the same view with its rows and
     * listeners.
     */
    private View rootView;
    /**
     * True only when onCreateView has just inflated a new view; onViewCreated and loadLazyData
     * read it to tell a first build from a reuse.
     */
    private boolean needBuild;
    private Disposables disposables = new Disposables();

    public static GoldRecordFragment newInstance(int matrixId) {
        return withMatrix(new GoldRecordFragment(), matrixId);
    }

    /**
     * Stores matrixId under "matrix_id" and returns the same fragment typed as its own subclass,
     * so each newInstance can return it directly.
     */
    static <T extends GoldRecordFragment> T withMatrix(T fragment, int matrixId) {
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 记录种类：0 全部，1 提现，2 收益
     */
    protected int kind() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view is returned as is, so needBuild is false and the list, adapter and listeners
        // stay as they were.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_fragment_refresh_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a reused view the adapter and listeners are already in place, so neither the
        // arguments nor the widgets are set up a second time.
        if (!needBuild) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
        }
        // The layout's root view must be the SmartRefreshLayout, or this cast throws.
        refreshLayout = (SmartRefreshLayout) view;
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RecordAdapter(records);
        recyclerView.setAdapter(adapter);

        Context context = view.getContext();
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Pages after the first load only when the user pulls up at the end, not on scrolling to
        // the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadData());
    }

    @Override
    protected void loadLazyData() {
        // A new view loads at once; a reused view reloads only when it has no rows, so rows
        // already shown survive a rebuild. autoRefresh shows the header and fires the refresh
        // listener, which starts again at page 1.
        if (needBuild || records.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getCoinRecords(matrixId, kind(), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // mPage still holds the page that was requested, because it only advances
                    // below. Page 1 replaces the list; any later page is appended.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        records.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // An empty page is the end of the list.
                    if (response.datas == null || response.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        records.addAll(response.datas);
                        // Example: page 1 arrives with rows, so mPage becomes 2 and the next
                        // pull-up asks for page 2.
                        mPage++;
                    }
                    adapter.notifyDataSetChanged();
                }, error -> {
                    // On failure mPage is left as it was, so the next pull tries the same page
                    // again.
                    error.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        // onDestroyView clears these, so a reply that arrives after the view is gone does not
        // touch it.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Reads the fragment's records list directly, so its count and rows always follow what
     * loadData last put there.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
        private List<CoinRecordResp.Record> list;

        RecordAdapter(List<CoinRecordResp.Record> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_gold_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CoinRecordResp.Record record = list.get(position);
            holder.title.setText(record.title);
            holder.time.setText(record.create_time);
            // Withdrawals come negative, gains positive.
            holder.coin.setText(record.coin > 0 ? "+" + record.coin : String.valueOf(record.coin));
            // Negative amounts take the first color; zero and positive amounts take the second.
            holder.coin.setTextColor(record.coin < 0 ? Color.parseColor("#7ED851") : Color.parseColor("#FF5050"));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView time;
            private TextView coin;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.tv_record_title);
                time = view.findViewById(R.id.tv_record_time);
                coin = view.findViewById(R.id.tv_record_coin);
            }
        }
    }
}
