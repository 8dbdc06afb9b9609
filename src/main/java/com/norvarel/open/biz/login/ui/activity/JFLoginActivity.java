package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.ILoginUiProvider;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;
import com.norvarel.open.biz.login.ui.base.LoginNetNoticeDialog;
import com.norvarel.open.biz.login.ui.holder.OnLoginClickListener;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The login screen: a pager of the sign-in ways (see LoginPagerAdapter), opening on the app's
 * default way. A successful sign-in is stored through the app's bridge, which then closes the
 * screen.
 */
public class JFLoginActivity extends LoginBaseActivity implements OnLoginClickListener {

    private static final String EXTRA_PARAM = "login_bridge_param";

    /**
     * Page and event that sent the user here, reported with every login page event.
     */
    public static String pageFrom = "";
    public static String eventFrom = "";

    private ViewPager viewPager;
    private LoginPagerAdapter adapter;
    private LoginNetNoticeDialog loadingDialog;

    public static void start(Context context, LoginBridgeParam param) {
        Intent intent = new Intent(context, JFLoginActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutView() {
        // The pager is built in initWidgets.
        return 0;
    }

    @Override
    public void initWidgets() {
        LoginBridgeParam param = (LoginBridgeParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        pageFrom = param != null ? param.pageFrom : "";
        eventFrom = param != null ? param.eventFrom : "";

        ILoginUiProvider provider = LoginUiUtils.getProvider();
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        adapter = new LoginPagerAdapter(this, provider.getLoginWays(), false).setOnLoginClickListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.selectedPage(position);
            }
        });
        if (provider.getLoginBackground() != 0) {
            viewPager.setBackgroundResource(provider.getLoginBackground());
        }
        setContentView(viewPager);

        int first = Arrays.asList(LoginPagerAdapter.LOGIN_WAY_NAME).indexOf(provider.getDefaultLoginWay());
        if (first < 0 || (first == LoginPagerAdapter.FAST_LOGIN_WAY && !LoginKit.get().shouldWeShowFastLogin())) {
            first = LoginPagerAdapter.PHONE_NUMBER_LOGIN_WAY;
        }
        if (first != LoginPagerAdapter.PHONE_NUMBER_LOGIN_WAY) {
            // The phone page marks itself selected when built; any other first page is marked
            // once the pager has built it.
            final int firstPage = first;
            viewPager.setCurrentItem(firstPage, false);
            viewPager.post(() -> adapter.selectedPage(firstPage));
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onChangeLoginWay(int way) {
        viewPager.setCurrentItem(way);
    }

    @Override
    public void onWechatLogin() {
        login(LoginPagerAdapter.LOGIN_WAY_NAME[LoginPagerAdapter.WECHAT_LOGIN_WAY], new HashMap<>());
    }

    @Override
    public void onLoginInAccount(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("password", password);
        login(LoginPagerAdapter.LOGIN_WAY_NAME[LoginPagerAdapter.ACCOUNT_LOGIN_WAY], params);
    }

    @Override
    public void onFastLogin() {
        login(LoginPagerAdapter.LOGIN_WAY_NAME[LoginPagerAdapter.FAST_LOGIN_WAY], new HashMap<>());
    }

    @Override
    public void onLoginInPhone(String phone, String smsCode, int smsId) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("captcha", smsCode);
        params.put("captcha_id", String.valueOf(smsId));
        login(LoginPagerAdapter.LOGIN_WAY_NAME[LoginPagerAdapter.PHONE_NUMBER_LOGIN_WAY], params);
    }

    private void login(String loginWay, Map<String, String> params) {
        if (loadingDialog == null) {
            loadingDialog = new LoginNetNoticeDialog(this);
        }
        loadingDialog.setType(LoginNetNoticeDialog.TYPE.TYPE_PROGRESS);
        loadingDialog.show();
        LoginKit.get().login(this, loginWay, params, new IRequestCallback<GeneralResponse<UserModel>>() {
            @Override
            public void onSuccess(GeneralResponse<UserModel> response) {
                loadingDialog.dismiss();
                UserModel user = response.data;
                LoginUiUtils.getService().updateUserInfo(JFLoginActivity.this, user);
                // Read back by the pages to tag the way used last.
                PreferenceUtil.setParam(JFLoginActivity.this, "key_login_type", loginWay);
                LoginUiUtils.getService().onLogin(JFLoginActivity.this, user.getToken(), loginWay);
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadingDialog.dismiss();
                if (throwable instanceof LoginApiException) {
                    LoginUiUtils.showToast(JFLoginActivity.this, throwable);
                } else {
                    LoginUiUtils.showToast(JFLoginActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
                loadingDialog.dismiss();
            }
        });
    }
}
