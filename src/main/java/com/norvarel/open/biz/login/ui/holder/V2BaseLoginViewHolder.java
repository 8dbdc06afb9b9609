/*
 * Drives the shared parts of a version-2 login page: it binds optional views, shows the WeChat and
 * Alipay alternatives the provider allows, marks the last-used login method, and gates login
 * clicks behind a user-agreement checkbox. A subclass sets page and calls CreateViewHolder first,
 * which binds the views and loads the colors, icons, alternative-way list and shake animation that
 * init, selected and the click handlers then read. The agreement flag is stored in preferences
 * under is_agree_protocol, flipped by tapping tvProtocol and read back in selected. A refused
 * click shakes tvProtocol, and when the shake ends a bubble popup points at it; release unbinds
 * the views.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.popupwindow.BubblePopupWindow;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * v2版本登录页的基础ViewHolder
 */
public class V2BaseLoginViewHolder implements BaseLoginViewHolder {
    @Nullable
    @BindView(R2.id.tv_other_way_wechat)
    TextView tvOtherWayWechat;
    @Nullable
    @BindView(R2.id.tv_other_way_alipay)
    TextView tvOtherWayAlipay;
    @Nullable
    @BindView(R2.id.tv_protocol)
    TextView tvProtocol;
    @Nullable
    @BindView(R2.id.rl_other_way_alipay)
    RelativeLayout rlAlipay;
    @Nullable
    @BindView(R2.id.rl_other_way_wechat)
    RelativeLayout rlWechat;
    @Nullable
    @BindView(R2.id.tv_lastlogin_wechat)
    TextView tvLastLoginWechat;
    @Nullable
    @BindView(R2.id.tv_lastlogin_alipay)
    TextView tvLastLoginAlipay;
    @Nullable
    @BindView(R2.id.ll_other_way)
    LinearLayout llOtherWay;

    protected Context context;
    /**
     * Treated as a color resource id: CreateViewHolder falls back to R.color.login_light_color
     * when the provider returns 0, then resolves it with getColor to tint the checked icon.
     */
    protected int highLightColor;
    protected int btnBackground;
    protected int accountLoginText;
    protected int editCursor;
    protected boolean hasBackGround;
    private Drawable drawableSelected;
    private Drawable drawableUnselected;
    /**
     * In-memory copy of the is_agree_protocol preference; each tap on tvProtocol flips it, and
     * selected reloads it from preferences.
     */
    private boolean isProtocalSelected;

    /**
     * Page path used in reports and to pick the icon offset; subclasses must assign it before
     * calling CreateViewHolder, because the icon bounds are set there.
     */
    protected String page = "";

    /**
     * Never null once CreateViewHolder has run, because a null provider result is replaced with an
     * empty list; init reads it, so init must come after CreateViewHolder.
     */
    private List<String> otherWays;
    protected boolean isShow = false;
    private Unbinder mUnbinder;
    private Animation shakeAnimation;

    protected boolean isNewPerson;

    protected OnLoginClickListener onLoginClickListener;

    @Override
    public void init() {
        if (tvOtherWayWechat != null){
            tvOtherWayWechat.setOnTouchListener(new ViewClickEffectListener());
        }
        // Each entry keeps the layout's own visibility unless its key is present, and this code
        // only ever switches entries to visible.
        if (otherWays.contains("wechat_login") && rlWechat != null){
            rlWechat.setVisibility(View.VISIBLE);
        }

        if (otherWays.contains("alipay_login") && rlAlipay != null){
            rlAlipay.setVisibility(View.VISIBLE);
        }

        if (tvProtocol != null){
            // Each tap flips the flag, redraws the icon and writes the new value, so the next
            // selected call reads back the same choice.
            tvProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isProtocalSelected = !isProtocalSelected;
                    changeProtocolIcon();
                    PreferenceUtil.setParam(context, "is_agree_protocol", isProtocalSelected);
                }
            });
        }
    }


    /**
     * Returns the flag without changing it; on refusal it also closes the soft keyboard from
     * tvProtocol before the caller starts the shake.
     */
    protected boolean checkProtocol() {
        boolean send = isProtocalSelected;
        if (!send) {
            KeyboardUtil.closeSoftKeyboard(tvProtocol);
        }
        return send;
    }


    /**
     * Builds an auto-dismissing bubble with a hint asking the user to tick the agreement below.
     * The y offset is the view's height plus 47dp upward, which places the bubble above
     * tvProtocol. For example, a 60px view at 3x density gives y = -60 - 141 = -201px, and x is
     * 8dp to the left.
     */
    final void showProtocolPopup() {
        if (tvProtocol == null) {
            return;
        }
        BubblePopupWindow.Builder builder = new BubblePopupWindow.Builder();
        BubblePopupWindow popupWindow =
                builder.autoDismiss(true).
                        setContext(context).
                        setRoundCorner(4).
                        isPictureExist(false).
                        setArrowMargin(12).
                        setBackgroundImageResId(R.color.black_80).
                        setArrowPosition(4).
                        setArrowIndex(0).
                        setSubtitle("请勾选同意下方的用户协议").
                        create();
        // The four-argument showAsDropDown, which takes a gravity, exists only from KitKat on, so
        // older releases use the three-argument form with the same offsets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dip2px(8.0f), -tvProtocol.getHeight() - ScreenUtil.dip2px(47.0f));
        } else {
            popupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dip2px(8.0f), -tvProtocol.getHeight() - ScreenUtil.dip2px(47.0f), 0);
        }
    }

    /**
     * Posts the shake 80ms later and checks tvProtocol again when the post runs, because release
     * may have nulled it by then. The animation listener added in CreateViewHolder then shows the
     * popup.
     */
    protected void showProtocolToast() {
        if (tvProtocol == null) {
            return;
        }
        tvProtocol.postDelayed(()->{
            if (tvProtocol != null)
                tvProtocol.startAnimation(shakeAnimation);
        },80);
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so it depends on the bounds set
     * in CreateViewHolder; the icon is placed on the left with a 4dp gap.
     */
    private void changeProtocolIcon() {
        if (tvProtocol != null) {
            tvProtocol.setCompoundDrawablePadding(ScreenUtil.dp2px(4.0f));
            tvProtocol.setCompoundDrawables(isProtocalSelected ? drawableSelected : drawableUnselected, null, null, null);
        }
    }

    protected void hideOtherWay() {
        if (llOtherWay != null){
            llOtherWay.setVisibility(View.GONE);
        }
    }

    protected void showOtherWay(){
        if (llOtherWay != null){
            llOtherWay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a view_page event and reveals the last-login tag for whichever of alipay_login or
     * wechat_login is stored under key_login_type. An empty or other stored type shows neither
     * tag. It then reloads the agreement flag from preferences and redraws the icon.
     */
    public void selected() {
        ReportUtil.report(page,"view_page", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        String type = PreferenceUtil.getString(context, "key_login_type", "");
        if (type.equals("alipay_login") && tvLastLoginAlipay != null){
            tvLastLoginAlipay.setVisibility(View.VISIBLE);
        }

        if (type.equals("wechat_login") && tvLastLoginWechat != null){
            tvLastLoginWechat.setVisibility(View.VISIBLE);
        }
        this.isShow = true;

        isProtocalSelected = PreferenceUtil.getBoolean(context, "is_agree_protocol", false);
        changeProtocolIcon();
    }


    /**
     * The stored Unbinder nulls every bound view; a second call reaches an unbind that throws
     * IllegalStateException, because the bindings are already cleared.
     */
    public void release() {
        isShow = false;
        mUnbinder.unbind();
        this.isShow = false;
    }

    @Optional
    @OnClick(R2.id.tv_other_way_wechat)
    public void LoginByWechat(View view){
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }

        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }

        if (onLoginClickListener != null){
            onLoginClickListener.onWechatLogin();
        }

        ReportUtil.report(page,"wechat_login_click",JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
    }

    public void CreateViewHolder(Context context, View view, OnLoginClickListener onLoginClickListener, boolean isNewPerson) {
        this.isNewPerson = isNewPerson;
        CreateViewHolder(context,view, onLoginClickListener);
    }

    /**
     * Must run before init, selected and the click handlers. ButterKnife.bind uses the binding for
     * the runtime class, so a subclass's own bound views are also filled in here.
     */
    public void CreateViewHolder(Context context, View view, OnLoginClickListener onLoginClickListener) {
        this.context = context;
        this.onLoginClickListener = onLoginClickListener;
        mUnbinder = ButterKnife.bind(this, view);
        highLightColor = LoginUiUtils.getProvider().getHighLightTextColor();
        if (highLightColor == 0) {
            highLightColor = R.color.login_light_color;
        }

        otherWays = LoginUiUtils.getProvider().getOtherWays();
        if (otherWays == null){
            otherWays = new ArrayList<>();
        }
        btnBackground = LoginUiUtils.getProvider().getLoginButtonBackground();
        editCursor = LoginUiUtils.getProvider().getEditCursor();
        // mutate gives this icon its own drawable state, so tinting it with the highlight color
        // does not affect other drawables loaded from the same resource.
        drawableSelected = DrawableCompat.wrap(context.getResources().getDrawable(R.mipmap.icon_selected).mutate());
        DrawableCompat.setTint(drawableSelected, context.getResources().getColor(highLightColor));
        drawableUnselected = context.getResources().getDrawable(R.mipmap.icon_unselected);
        // On the fast-login page both icons are shifted 10px up: for a 48px-high icon the bounds
        // run from -10 to 38 instead of 0 to 48. Both icons take their size from the checked icon.
        if (page.equals("/page/fast_login")) {
            drawableSelected.setBounds(0, -10, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight() - 10);
            drawableUnselected.setBounds(0, -10, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight() - 10);
        } else {
            drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
            drawableUnselected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
        }

        accountLoginText = LoginUiUtils.getProvider().getAccountLoginText();
        hasBackGround = LoginUiUtils.getProvider().getLoginBackground() != 0;

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        // Chains the popup to the end of the shake: it is shown immediately before KitKat,
        // otherwise 200ms later through tvProtocol's queue, and skipped when tvProtocol is null.
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    showProtocolPopup();
                } else if (tvProtocol != null) {
                    tvProtocol.postDelayed(() -> showProtocolPopup(), 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
