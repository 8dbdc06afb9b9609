/*
 * Serves a fixed five-page login pager with one page per login way, where the page index is also
 * the login-way constant (0 phone, 1 account, 2 fast, 3 WeChat, 4 history). instantiateItem
 * inflates the layout for a position, builds its view holder, binds it with ButterKnife and runs
 * init, then caches both the view and the holder by position; destroyItem only detaches the cached
 * view. selectedPage and setPhoneNumber reach a page only through the holder cache, so they do
 * nothing until that page has been built. History data must be set before page 4 is built, because
 * it is handed to the holder only when the holder is constructed.
 */
package com.norvarel.open.biz.login.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.model.HistoryLoginModel;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.config.LoginUiConfig;
import com.norvarel.open.biz.login.ui.holder.AccountLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.BaseLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.FastLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.HistoryLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.OnLoginClickListener;
import com.norvarel.open.biz.login.ui.holder.PhoneLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.WechatLoginViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPagerAdapter extends PagerAdapter {

    /**
     * Page count returned by getCount; it does not depend on configLoginWays, so all five pages
     * always exist.
     */
    private static final int REGISTER_LOGIN_COUNT = 5;
    public static final int PHONE_NUMBER_LOGIN_WAY = 0;
    public static final int ACCOUNT_LOGIN_WAY = 1;
    public static final int WECHAT_LOGIN_WAY = 3;
    public static final int FAST_LOGIN_WAY = 2;
    public static final String SHOW_WAY_0 = "0";
    public static final String SHOW_WAY_1 = "1";
    public static final String SHOW_WAY_2 = "2";
    /**
     * Indexed by position, so LOGIN_WAY_NAME[4] names the history page; loginWayString below has
     * only four labels, covering positions 0-3.
     */
    public static final String[] LOGIN_WAY_NAME = {"tel_login", "account_login", "fast_login", "wechat_login", "history_login"};
    public static final String[] loginWayString = {"手机验证码", "账号密码", "一键登录", "微信登录"};
    /**
     * Keyed by position; an entry is overwritten when its position is rebuilt.
     */
    private Map<Integer, View> views;
    /**
     * Keyed by position; holds the latest holder built for each page and is emptied by release.
     */
    private Map<Integer, BaseLoginViewHolder> viewHolderMap;
    private Context context;
    /**
     * Running count of selectedPage calls, stored in preferences on every call.
     */
    private int selectNum = 0;
    private boolean isNewPersion;
    private OnLoginClickListener onLoginClickListener;
    private List<HistoryLoginModel.ListBean> list;
    private String historyWarning;
    private boolean defaultChecked;
    private String showWay;
    private String customServiceText;
    private List<String> configLoginWays;

    public LoginPagerAdapter(Context context) {
        this.context = context;
        this.views = new HashMap<>(5);
        this.viewHolderMap = new HashMap<>(5);
        this.showWay = LoginUiConfig.showWay;
        this.defaultChecked = LoginUiConfig.defaultChecked;
        this.customServiceText = LoginUiConfig.customServiceText;
    }

    /**
     * A null loginWays list is replaced by an empty one, so the field is never null after this
     * constructor.
     */
    public LoginPagerAdapter(Context context, List loginWays, boolean isNewPersion) {
        this(context);
        this.configLoginWays = loginWays;
        this.isNewPersion = isNewPersion;
        if (this.configLoginWays == null) {
            this.configLoginWays = new ArrayList<>();
        }
    }

    public LoginPagerAdapter setOnLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
        return this;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        BaseLoginViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Any position outside 1-4 falls through to the last branch and gets the phone page.
        if (position == 4) {
            view = layoutInflater.inflate(R.layout.view_history_login, container, false);
            holder = new HistoryLoginViewHolder(context, view, onLoginClickListener, list, historyWarning);
        } else if (position == 3) {
            // Only the WeChat page switches layout on isNewPersion; the other holders just receive
            // the flag.
            if (isNewPersion) {
                view = layoutInflater.inflate(R.layout.view_newpersion_wechat_login, container, false);
            } else {
                view = layoutInflater.inflate(R.layout.view_wechat_login, container, false);
            }

            holder = new WechatLoginViewHolder(context, view, onLoginClickListener, this.isNewPersion);
        } else if (position == 2) {
            view = layoutInflater.inflate(R.layout.view_fast_login, container, false);
            holder = new FastLoginViewHolder(context, view, onLoginClickListener, this.isNewPersion);
        } else if (position == 1) {
            view = layoutInflater.inflate(R.layout.view_account_login, container, false);
            holder = new AccountLoginViewHolder(context, view, onLoginClickListener, this.isNewPersion);
        } else {
            view = layoutInflater.inflate(R.layout.view_phone_login, container, false);
            holder = new PhoneLoginViewHolder(context, view, onLoginClickListener, this.isNewPersion);
            // The phone page is marked selected as soon as it is built, without waiting for a
            // selectedPage call.
            holder.selected();
        }
        // Binding comes before init so the holder's bound views exist when init runs.
        ButterKnife.bind(holder, view);
        holder.init();
        views.put(position, view);
        // Replaces any earlier holder for the same position without calling its release.
        viewHolderMap.put(position, holder);
        if (container.getChildCount() == 0) {
            container.addView(view);
        } else {
            // Keeps the phone page as the first child. For example, if pages 1 and 2 are already
            // attached and page 0 is rebuilt, it is inserted at index 0, while any other page is
            // appended.
            if (position == 0)
                container.addView(view, 0);
            else
                container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Entries in views are never removed, so every position built so far has an entry.
        if (views.containsKey(position))
            container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return REGISTER_LOGIN_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches a view
        // to its key.
        return view == object;
    }


    public void selectedPage(int position) {
        // The counter grows even when the position has no holder yet.
        selectNum++;
        PreferenceUtil.setParam(context, "key_select_num", selectNum);
        // Negative positions and pages not built yet are ignored.
        if (viewHolderMap != null && position >= 0 && viewHolderMap.get(position) != null) {
            viewHolderMap.get(position).selected();
        }
    }

    public void release() {
        // Calls release on each cached holder and then empties the holder cache; the view cache is
        // left as it is.
        if (viewHolderMap != null && viewHolderMap.size() > 0) {
            Integer[] keys = viewHolderMap.keySet().toArray(new Integer[0]);
            for (int key : keys) {
                viewHolderMap.get(key).release();
            }
        }
        viewHolderMap.clear();
    }

    public void setHistoryLogins(List<HistoryLoginModel.ListBean> list) {
        // Read only when page 4 is instantiated; a history page that is already built keeps the
        // list it was given.
        this.list = list;
    }

    public void setHistoryWarning(String historyWarning) {
        // Same timing as setHistoryLogins: the warning reaches the history holder only at
        // construction.
        this.historyWarning = historyWarning;
    }

    public void setPhoneNumber(String phoneNumber) {
        // A null or empty number leaves the phone field unchanged.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // The cast holds because position 0 only ever gets a PhoneLoginViewHolder; if that page is
        // not built yet, the number is dropped.
        if (viewHolderMap != null && viewHolderMap.containsKey(PHONE_NUMBER_LOGIN_WAY))
            ((PhoneLoginViewHolder) viewHolderMap.get(PHONE_NUMBER_LOGIN_WAY)).edtLoginPhone.setText(phoneNumber);
    }
}
