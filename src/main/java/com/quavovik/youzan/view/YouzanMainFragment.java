/*
 * Shows a Youzan shop page in a YouzanBrowser web view inside a fragment, under a title bar themed
 * from shared preferences. On view creation it gets the model, builds the title bar, registers for
 * app login changes and subscribes to the browser's events, then loads the stored shop URL. A
 * Youzan login request is handled in one of two ways: an existing app session is handed on through
 * loginYouzan, or the app's login screen is started and its result arrives in onActivityResult.
 * Each way ends either with the token synced to the SDK and then the cookie to the browser, or
 * with syncNot. The back controls and the bottom tab bar depend on the browser history and on
 * whether the host activity is the BottomNavigationActivity.
 */
package com.quavovik.youzan.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tenma.ventures.api.callback.RxStringCallback;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.config.TMServerConfig;
import com.tenma.ventures.server.CommonLoginListener;
import com.tenma.ventures.server.ServerManager;
import com.tenma.ventures.server.common.ServerMessage;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.event.TablayoutEvent;
import com.tenma.ventures.share.util.TMShareUtil;
import com.tenma.ventures.tools.TMLoginManager;
import com.quavovik.youzan.R;
import com.quavovik.youzan.model.TMYouzanModel;
import com.quavovik.youzan.model.TMYouzanModelImpl;
import com.quavovik.youzan.util.StatusBarUtilA;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class YouzanMainFragment extends WebViewFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ViewGroup baseHeaderRL;
    /**
     * The host activity, set in onViewCreated. The login listener, the model, sharing and logout
     * all use it.
     */
    private FragmentActivity mContext;
    private TextView tvTitle;
    private ImageView ivBack, closeIv, refreshTv;
    private TextView tvBack;
    private Gson gson = new Gson();
    TMYouzanModel mModel;
    private boolean mIsWebViewAvailable;
    /**
     * The fragment's browser, assigned in initView before setupYouzan subscribes to it, so that
     * order in onViewCreated must be kept.
     */
    private YouzanBrowser mView;
    /**
     * Registered in initView and unregistered in onDestroyView. A login re-runs loginYouzan, and a
     * logout clears the Youzan SDK user session.
     */
    private CommonLoginListener loginListener = new CommonLoginListener() {
        @Override
        public void onLogin() {
            Log.i("xxx onLogin", "youzan");
            loginYouzan();
        }

        @Override
        public void onLogout() {
            Log.i("xxx onLogout", "youzan");
            YouzanSDK.userLogout(mContext);
        }
    };

    @Override
    protected int getWebViewId() {
        return R.id.view;
    }

    /**
     * Ties the login screen started from the auth event to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1003;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan_main;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        mModel = TMYouzanModelImpl.getInstance(mContext);
        initPresenter();
        initView(view);
        //初始化有赞组件
        setupYouzan();
        // The shop URL is read from the "youzan" preferences under "youzan_shop", with
        // TMServerConfig.BASE_URL as the fallback when it was never stored.
        String shopUrl = getActivity().getSharedPreferences("youzan", Context.MODE_PRIVATE).getString("youzan_shop", TMServerConfig.BASE_URL);
        Log.i("XXXXXXXXXXx url :", shopUrl);
        mView.loadUrl(shopUrl);
    }


    private void initView(View view) {
        mView = getWebView();
        initTitleBar(view);
        ServerManager.getInstance(mContext, 1).registerLoginChangeListener(loginListener);

    }

    @Override
    public void onDestroyView() {
        TMLoginManager.unregisterLoginChangeListener(loginListener);
        super.onDestroyView();
    }

    private void initPresenter() {

    }

    private void hideTitleBar() {
        if (baseHeaderRL != null) {
            baseHeaderRL.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化有赞组件
     */
    private void setupYouzan() {
        // The browser raises this event when the page needs a user. A non-empty app server token
        // means the user is already logged in, so only the Youzan session is created.
        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean shouldAuth) {

                if (!TextUtils.isEmpty(ServerMessage.getServerToken())) {
                    loginYouzan();//登录后同步给有赞
                } else {
                    if (shouldAuth) {
                        // 需要登录，跳转登录页面，完成后在onActivityResult中同步token并刷新页面cookie
                        Intent intent = new Intent(getActivity().getPackageName() + ".usercenter.login");
                        if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        }
                    }
                }
            }
        });
        //打开文件上传选择
        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // File choosers return through the same onActivityResult under the request code
                // the browser supplies.
                startActivityForResult(intent, requestCode);
            }
        });
        //显示隐藏返回按钮和底部导航栏
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Inside the bottom-navigation host, the first page is a tab root, so the back
                // controls are hidden there. In any other host they stay visible so the user can
                // leave the screen.
                if (!mView.pageCanGoBack() && getActivity() != null && getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    tvBack.setVisibility(View.GONE);
                    ivBack.setVisibility(View.GONE);
                } else {
                    tvBack.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                }

                if (getActivity() != null && getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    TablayoutEvent tablayoutEvent = new TablayoutEvent();
                    // The tab bar is hidden while the web history can go back, and shown again
                    // once the user is back on the first page.
                    if (mView.canGoBack()) {
                        tablayoutEvent.setHide(true);
                        EventBus.getDefault().post(tablayoutEvent);
                    } else {
                        tablayoutEvent.setHide(false);
                        EventBus.getDefault().post(tablayoutEvent);
                    }
                }

            }
        });

        // 分享页面链接到微信
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel model) {
                // Copies the SDK's goods share data field by field into the app's link-share
                // model, then shares it as a WeChat link.
                TMLinkShare linkShare = new TMLinkShare();
                linkShare.setUrl(model.getLink());
                linkShare.setTitle(model.getTitle());
                linkShare.setDescription(model.getDesc());
                linkShare.setThumb(model.getImgUrl());
                TMShareUtil.getInstance(mContext).shareWechatOnlyLink(linkShare, new ArrayList<String>(), null);
            }
        });

    }


    @Override
    public boolean onBackPressed() {
        // With no web history outside the bottom-navigation host, back closes the whole activity.
        // The return value still comes from pageGoBack, so callers are told whether the browser
        // itself went back.
        if (!mView.canGoBack() && getActivity() != null && !getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
            getActivity().finish();
        }
        return mView.pageGoBack();

    }

    /**
     * 登录有赞，并把返回的cookie同步给有赞
     */
    private void loginYouzan() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client_id", "YOUR_YOUZAN_CLIENT_ID");
        jsonObject.addProperty("open_user_id", TMSharedPUtil.getTMUser(mContext).getMember_id());
        String serverToken = ServerMessage.getServerToken();

        // Only the server token goes to the model. The JSON built above is not part of this call.
        mModel.youzanLogin(serverToken, new RxStringCallback() {
            @Override
            public void onNext(Object tag, final String response) {

                Log.i("xxx loginYouzan", "response received");
                // 接口返回后，通过YouzanToken传递Cookie信息：
                YouzanToken youzanToken = new YouzanToken();
                // The response is expected to look like
                // {"result":{"cookie_key":..,"cookie_value":..,"yz_open_id":..}}. An answer
                // without the result or its cookie is no login, and the SDK is told so.
                JsonObject jsonObject = gson.fromJson(response, new TypeToken<JsonObject>() {
                }.getType());
                JsonElement data = jsonObject.get("result");
                // A result that is missing, null or not an object is treated as an empty object,
                // so it goes to the same syncNot path as an answer without a cookie.
                JsonObject result = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                if (!result.has("cookie_key") || !result.has("cookie_value")) {
                    mView.syncNot();
                    return;
                }
                // With {"result":{"cookie_key":"k","cookie_value":"v","yz_open_id":"o"}}, the
                // token gets key k and value v.
                youzanToken.setCookieKey(result.get("cookie_key").getAsString());
                youzanToken.setCookieValue(result.get("cookie_value").getAsString());
                Log.i("xxx yz_open_id", result.get("yz_open_id").getAsString());

                //1.完成token传递：
                YouzanSDK.sync(KernelContext.getApplicationContext(), youzanToken);
                //2.完成Cookie刷新：
                mView.sync(youzanToken);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                //登录失败，通知有赞sdk无需等待登录
                mView.syncNot();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancelled request ends like a failed one, so the browser does not keep waiting
                // for a login.
                mView.syncNot();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request code is handled here. Other request codes, such as file choosers,
        // pass through with just the super call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN) {
                //登录成功，进行token传递和cookie刷新（该样例为直接更新假token数据）：
                YouzanToken youzanToken = new YouzanToken();
                youzanToken.setCookieKey("接口返回的cookie_key");
                youzanToken.setCookieValue("接口返回的cookie_value");
                //1.完成token传递：
                YouzanSDK.sync(KernelContext.getApplicationContext(), youzanToken);
                //2.完成Cookie刷新：
                mView.sync(youzanToken);
            }
        } else {
            if (requestCode == REQUEST_CODE_LOGIN) {
                //返回未登录的状态，通知有赞sdk无需等待登录，并返回上一页
                mView.syncNot();
                // After a cancelled or failed login, the page that demanded it is left by stepping
                // back in the web history.
                mView.pageGoBack();
            }
        }

    }

    private void initTitleBar(View view) {
        StatusBarUtilA.translucentStatusBar(getActivity(), true);

        // The theme color string goes through Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse, so the stored value must be a valid
        // color.
        int tmThemeInt = Color.parseColor(TMSharedPUtil.getTMThemeColor(getActivity()));
        baseHeaderRL = view.findViewById(R.id.base_header_rl_yz);
        if (baseHeaderRL != null) {
            // A stored title bar bitmap takes precedence over the theme color for the header
            // background.
            if (TMSharedPUtil.getTMTitleBarColor(getActivity()) != null) {
                baseHeaderRL.setBackground(new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getActivity())));
            } else {
                baseHeaderRL.setBackgroundColor(tmThemeInt);
            }
        }
        tvTitle = view.findViewById(R.id.title_tv);
        ivBack = view.findViewById(R.id.common_back_iv);
        tvBack = view.findViewById(R.id.back_tv);
        closeIv = view.findViewById(R.id.right_iv);
        refreshTv = view.findViewById(R.id.right_tv);
        // The close button is shown only outside the bottom-navigation host. There, closing would
        // end the tabbed main screen.
        if (getActivity() != null && !getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
            closeIv.setVisibility(View.VISIBLE);
        }
        // The back controls start hidden; onPageFinished decides on them after each page load.
        tvBack.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);


        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
            // The title comes from the fragment argument "title" when present and non-empty, and
            // otherwise from the built-in shop name.
            tvTitle.setText(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title")) ? getArguments().getString("title") : "有赞商城");
        }
        if (ivBack != null) {
            ivBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (closeIv != null) {
            closeIv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (refreshTv != null) {
            refreshTv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Stopping first drops any load in progress before the current page is reloaded.
                mView.stopLoading();
                mView.reload();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Both back controls share onBackPressed, so a tap follows the same history and
                // close rules as the system back key.
                onBackPressed();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                onBackPressed();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Ends the whole host activity, whatever the web history holds.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout on a pull-to-refresh; it does the same as the refresh
        // button.
        mView.stopLoading();
        mView.reload();
    }
}
