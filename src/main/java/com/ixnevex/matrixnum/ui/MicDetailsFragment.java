/*
 * Shows the details of one post identified by a mic id, together with its paged comment list, and
 * lets the user like the post, report or hide comments and open an editor to write a comment or
 * reply. onViewCreated binds the views, reads the id from the arguments and starts two paths:
 * loadData fetches the details, fills the header through setMicView and then sends a scan request,
 * while autoRefresh drives loadComments through the refresh listeners. The comment count shown is
 * kept in mCurrentCommentCount, set from the server by setCommentCount and lowered locally by
 * reportSucceed. Every request is added to disposables, which onDestroyView clears.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.binder.adapter.CommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicDetailsFragment extends TMFragment{

    private ImageView imageUserHead;
    private TextView tvUserName, tvTime, tvContent, tvAddr, scanNum, like, commentNum, tvComment;
    private RecyclerView mRecycler, recyclerView;
    private ImageView imageCover1, imageCover2, imageCover3;
    private LinearLayout linearCover2;
    private SmartRefreshLayout refreshLayout;

    private CommentAdapter commentAdapter;
    private CommunityUtils communityUtils;
    private CommunityImage9Adapter image9Adapter;
    private Disposables disposables = new Disposables();
    private long micId;
    /**
     * Defaults to 0 and is replaced in onViewCreated by the value ServerConfig returns; it is sent
     * with the details, scan and comment requests.
     */
    private long memberId = 0;
    /**
     * Next comment page to request: a refresh resets it to 1, and each successful load adds 1, so
     * a failed load leaves it unchanged and the next attempt asks for the same page.
     */
    private int mPage = 1;
    /**
     * Mirrors the number in the comment header so a local removal can lower it without a server
     * call.
     */
    private int mCurrentCommentCount;
    private MicDetailsResp.Details detailsResp;
    /**
     * Accumulates every loaded page; it is cleared only when page 1 arrives.
     */
    private List<MicCommentResp> micCommentResps = new ArrayList<>();

    /**
     * Stores the id under "mic_id", the key onViewCreated reads back.
     */
    public static MicDetailsFragment newInstance(long micId){
        MicDetailsFragment fragment = new MicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mic_id", micId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matirx_mic_details_layout , container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageUserHead = view.findViewById(R.id.image_user_head);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvContent = view.findViewById(R.id.tv_content);
        tvAddr = view.findViewById(R.id.tv_addr);
        scanNum = view.findViewById(R.id.scan_num);
        like = view.findViewById(R.id.like);
        commentNum = view.findViewById(R.id.comment_num);
        mRecycler = view.findViewById(R.id.comm_recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        commentAdapter = new CommentAdapter();
        mRecycler.setAdapter(commentAdapter);

        imageCover1 = view.findViewById(R.id.image_cover1);
        linearCover2 = view.findViewById(R.id.linear_cover2);
        imageCover2 = view.findViewById(R.id.image_cover2);
        imageCover3 = view.findViewById(R.id.image_cover3);
        recyclerView = view.findViewById(R.id.recycler_cover3);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        tvComment = view.findViewById(R.id.tv_comment);

        // The listeners must be installed before autoRefresh below, since that call is what starts
        // the first comment load.
        initRefreshAndLoad(view.getContext());

        Bundle bundle = getArguments();
        if (null != bundle){
            // A missing argument leaves micId at 0, and that value is then sent to the server as
            // is.
            micId = bundle.getLong("mic_id", 0);
        }
        memberId = ServerConfig.getUserId(view.getContext());

        // micId and memberId are assigned above because both requests read them; the details
        // arrive asynchronously, and the click handlers set up in setMicView read communityUtils
        // only when clicked.
        loadData();

        communityUtils = new CommunityUtils(view.getContext());

        refreshLayout.autoRefresh();

        // Replying to a comment passes that comment's pid; a null result from UITools.toLogin
        // stops the action before the editor opens.
        commentAdapter.setReplyCallBack(pid -> {
            if (null == UITools.toLogin(view.getContext())) return;
            Intent intent = new Intent(getActivity(), EditInputActivity.class);
            intent.putExtra("mic_id", micId);
            intent.putExtra("pid", pid);
            // The same request code is used for replies and new comments, so onActivityResult
            // treats both alike.
            startActivityForResult(intent, 10203);
        });

        commentAdapter.setOnReportListener((reason, micCommentResp) -> {
            report(micCommentResp, reason);
        });

        tvComment.setOnClickListener(v -> {
            if (null == UITools.toLogin(view.getContext())) return;
            Intent intent = new Intent(getActivity(), EditInputActivity.class);
            intent.putExtra("mic_id", micId);
            // A pid of 0 marks a top-level comment, in contrast with the reply path above.
            intent.putExtra("pid", 0);
            startActivityForResult(intent, 10203);
        });
    }

    /**
     * 评论举报
     * @param resp  评论信息
     * @param reason    举报原因
     */
    private void report(MicCommentResp resp, String reason) {
        // With no stored user, or a member id of 0, no request is sent and the comment is only
        // removed locally through reportSucceed.
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        if (null != tmUser && tmUser.getMember_id() != 0){
            Disposable d = Api.getInstance().service
                    .report(
                            tmUser.getMember_id(),
                            tmUser.getMember_name(),
                            resp.getComment_id(),
                            resp.getContent(),
                            resp.getMember_id(),
                            resp.getMember_name(),
                            "fcmatrix",
                            reason
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        reportSucceed(resp, reason);
                    }, Throwable::printStackTrace);
            disposables.add(d);
        }else {
            reportSucceed(resp, reason);
        }
    }

    private void reportSucceed(MicCommentResp resp, String reason) {
        // The toast reads "blocked" instead of "report succeeded" only when the reason is exactly
        // the "don't want to see this comment" text.
        String mess = "举报成功";
        if ("不想看到此评论".equals(reason)){
            mess = "已屏蔽";
        }
        Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
        commentAdapter.removeComment(resp);
        // Decrement then clamp: with a count of 0 the value goes to -1 and is raised back to 0, so
        // the header never shows a negative number.
        mCurrentCommentCount--;
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }

    /**
     * 初始化刷新控件
     * @param context   context
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80f);
        // Loading more happens only when the user pulls up the footer, never automatically at the
        // list end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull-down refresh restarts from the first page; load-more keeps the current mPage.
            mPage = 1;
            loadComments();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadComments());
    }

    /**
     * 获取评论列表
     */
    private void loadComments() {
        Disposable disposable = Api.getInstance().service
                .getMicComments(
                        memberId,
                        micId,
                        mPage
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {

                    // Page 1 replaces the list and ends the refresh animation; any later page
                    // appends and ends the load-more animation, and the same test picks the
                    // animation to stop on error.
                    if (mPage == 1){
                        micCommentResps.clear();
                        refreshLayout.finishRefresh();
                    }else {
                        refreshLayout.finishLoadMore();
                    }
                    if (null != resp.circleResp){
                        if (null != resp.circleResp.getData){
                            // The total comes from the server only when the page carries data;
                            // otherwise the header keeps its last value.
                            setCommentCount(resp.circleResp.commentNum);
                            micCommentResps.addAll(resp.circleResp.getData);
                        }

                    }
                    // The adapter is handed the whole accumulated list, not just the new page.
                    commentAdapter.addList(micCommentResps);

                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    if (mPage == 1){
                        refreshLayout.finishRefresh();
                    }else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 显示评论总条数
     * @param commentCount  评论总条数
     */
    private void setCommentCount(int commentCount) {
        // Also resets the local counter, so a server total overrides any local decrements made
        // since the last load.
        commentNum.setText("评论列表(" + commentCount +")");
        mCurrentCommentCount = commentCount;
    }

    /**
     * 获取数据（根据mic id）
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service
                .micDetails(
                        memberId,
                        micId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(micDetailsResp -> {
                    if (null != micDetailsResp.details){
                        detailsResp = micDetailsResp.details;
                        setMicView();
                    }
                    //浏览加1
                    return Api.getInstance().service
                            .micinfoScan(
                                    micId,
                                    memberId
                            );
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                }, Throwable::printStackTrace);

        disposables.add(disposable);

    }

    private void setMicView() {
        GlideUtils.loadCircleImage(getActivity(), detailsResp.getHead_pic(), imageUserHead);
        tvUserName.setText(detailsResp.getMember_name());
        tvTime.setText(detailsResp.getCreate_time());
        // An empty position hides the address line instead of showing a blank row.
        if (!TextUtils.isEmpty(detailsResp.getPosition())){
            tvAddr.setText(detailsResp.getPosition());
        }else {
            tvAddr.setVisibility(View.GONE);
        }

        scanNum.setText(String.valueOf(detailsResp.getScan_num()));
        like.setText(String.valueOf(detailsResp.getLike_num()));
        changeLikeState(detailsResp.getIs_like());

        if (!TextUtils.isEmpty(detailsResp.getTopic_name())){
            // With a topic, the content is built by UITools.getSpannableString and tapping it
            // opens ShortClassActivity for that topic; without one, the plain content is shown and
            // no click handler is set.
            tvContent.setText(UITools.getSpannableString(getActivity(), detailsResp.getContent(), detailsResp.getTopic_name()));
            tvContent.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", detailsResp.getTopic_id());
                intent.putExtra("title", detailsResp.getTopic_name());
                startActivity(intent);
            });
        }else {
            tvContent.setText(detailsResp.getContent());
        }
        // String.split on an empty string yields one empty element, which is why the single-image
        // branch checks the first entry for emptiness; for example "a.jpg,b.jpg" gives size 2 and
        // uses the two-cover row.
        List<String> url = Arrays.asList(detailsResp.getImg().split(","));
        if (url.size() == 1 && !TextUtils.isEmpty(url.get(0))){
            Glide.with(MicDetailsFragment.this)
                    .load(url.get(0))
                    .into(imageCover1);
            imageCover1.setVisibility(View.VISIBLE);
            // The full url list and the tapped index go to the viewer, so it can page through all
            // images.
            imageCover1.setOnClickListener(v -> communityUtils.showImageBigView(imageCover1, url , 0));
        }else if (url.size() == 2){
            Glide.with(MicDetailsFragment.this)
                    .load(url.get(0))
                    .into(imageCover2);
            Glide.with(MicDetailsFragment.this)
                    .load(url.get(1))
                    .into(imageCover3);
            linearCover2.setVisibility(View.VISIBLE);
            imageCover2.setOnClickListener(v -> communityUtils.showImageBigView(imageCover2, url , 0));
            imageCover3.setOnClickListener(v -> communityUtils.showImageBigView(imageCover3, url , 1));
        }else if (url.size() >= 3){
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Three or more images go into a 3-column grid whose width is the window width minus
            // 178 dp converted to pixels.
            params.width = UITools.getWindowWidth(getActivity()) - UITools.dip2px(getActivity(), 178);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            image9Adapter = new CommunityImage9Adapter(url);
            recyclerView.setAdapter(image9Adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

        like.setOnClickListener(v -> {
            TMUser user = UITools.toLogin(getActivity());
            if (null == user) return;
            // The button stays disabled until the request completes, so repeated taps cannot send
            // overlapping like requests; both the success and error paths re-enable it.
            like.setEnabled(false);
            Disposable disposable = Api.getInstance().service
                    .likeMic(
                            detailsResp.getId(),
                            user.getMember_id()
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (null != resp.dataResp){
                            changeLikeState(resp.dataResp.likeId);
                            // A likeId of 1 means the post is now liked and the count goes up by
                            // one; any other value lowers it by one. The local count is updated
                            // without reloading the details.
                            if (resp.dataResp.likeId == 1){
                                detailsResp.setLike_num(detailsResp.getLike_num() + 1);
                                // The id is cast to int for the tracking call.
                                Track.like((int) detailsResp.getId());
                            }else {
                                detailsResp.setLike_num(detailsResp.getLike_num() - 1);
                                Track.disLike((int) detailsResp.getId());
                            }
                            like.setText(String.valueOf(detailsResp.getLike_num()));
                        }
                        like.setEnabled(true);
                    }, throwable -> {
                        throwable.printStackTrace();
                        like.setEnabled(true);
                    });
            disposables.add(disposable);
        });
    }

    /**
     * setCompoundDrawables draws using the bounds already set on the drawable, so each branch sets
     * them first: 32 by 32 for the liked icon, 30 by 30 for the other.
     */
    private void changeLikeState(int likeId){
        Drawable drawable;
        if (likeId == 1){
            drawable = getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
            drawable.setBounds(0, 0, 32, 32);
            like.setCompoundDrawables(drawable, null, null, null);
        }else {
            drawable = getResources().getDrawable(R.mipmap.matrix_media_iv_heart);
            drawable.setBounds(0, 0, 30, 30);
            like.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comments are reloaded from page 1 only when both the request code and the result code
        // match; any other result leaves the list as it is.
        if (requestCode == 10203 && resultCode == 10104){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so requests still pending are cleared while the fragment's views are
        // being torn down.
        disposables.clear();
        super.onDestroyView();
    }
}
