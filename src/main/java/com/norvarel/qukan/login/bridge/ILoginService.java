package com.norvarel.qukan.login.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.login.model.SetWxModel;

/**
 * Declared as a service interface. Callers work against these abstract methods, and the
 * two-argument checkRegister is the only behaviour defined here.
 */
@QKServiceInterfaceDeclare
@SdkClass
public abstract class ILoginService {

    public static final String TO_TEL_LOGIN_NO_ANIM_KEY = "to_tel_login_immediate_key";

    /**
     * Result values 100 and 101 stay well below the request codes that start at 10011, so the two
     * sets never collide.
     */
    public static final int WX_NO_INSTALLED = 100;
    public static final int ON_RESUME_FINISH = 101;

    /**
     * Request codes for onActivityResult. Each must stay distinct so a result is routed back to
     * the flow that started it.
     */
    public static final int REQUEST_CHANGE_PHONENUM = 10011;//首次绑定，换绑
    public static final int REQUEST_CHANGE_PHONENUM_LOGOUT = 10012;//处于注销状态下绑定
    public static final int REQUEST_CHANGE_PHONENUM_WECHAT = 10013;//微信迁移
    public static final int REQUEST_FORCE_BIND_PHONENUM = 10014;//强制绑定手机号
    public static final int REQUEST_BIND_WECHAT_UNIFIED = 10020;//绑定微信新统一接口

    /**
     * Keys for passing the login way and the target page through a Bundle or Intent extras.
     */
    public static final String KEY_LOGIN_WAY = "key_login_way";
    public static final String KEY_TARGET_PAGE = "key_target_page";

    public static final String FROM = "from"; // 来源
    public static final String KEY_ACTION = "todo"; // 需要做的事情
    public static final String VALUE_ACTION_WECHAT_AUTHORIZATION = "wechat_authorization";

    /**
     * 初始化
     * @param application
     */
    public abstract void initUmc(Context application);

    /**
     * 登录方法
     * 来源from
     *
     * @param activity
     * @param loginWay
     * @param from
     */
    public abstract void toLogin(@NonNull Context activity, int loginWay, String from);

    /**
     * 判断是否注册并提示不同情况
     *
     * @param context
     * @param from
     * @return
     */
    public boolean checkRegister(Context context, Bundle from) {
        // Defaults to showing the dialog. Call the three-argument overload with false to check
        // without any dialog.
        return checkRegister(context, from, true);
    }

    /**
     * 判断是否注册并提示不同情况
     *
     * @param context
     * @param from
     * @param showDialog 是否显示对话框
     * @return
     */
    public abstract boolean checkRegister(Context context, Bundle from, boolean showDialog);

    /**
     * 绑定微信
     *
     * @param activity
     * @param from
     * @param requestCode
     */
    public abstract void bindWeChat(Activity activity, String from, int requestCode);

    /*
     * 绑定微信, 可由Fragment触发
     * */
    public abstract void bindWeChat(Fragment fragment);

    /**
     * 绑定支付宝
     *
     * @param activity
     * @param isBind
     * @param from
     */
    public abstract void bindAlipay(Activity activity, boolean isBind, String from);

    /**
     * 绑定支付宝, 回调方式onActivityResult()
     *
     * @param activity
     * @param params
     */
    public abstract void bindAlipay4Result(Activity activity, Bundle params, int requestCode);

    /*
     * 是否应当快速登录
     * */
    public abstract boolean isShouldFastLogin();

    /**
     * 统一账户弹窗
     *
     * @param context
     * @return
     */
    public abstract Dialog buildUnifyAccountDialog(Context context, SetWxModel infoModel);

    /*
     * 失败弹窗
     * */
    public abstract Dialog buildFailureDialog(Context context, String text);

}
