/*
 * Builds the profile tab: it inflates fragment_mine, binds it with data binding, and wires each
 * row's click to a route, an in-app web page, the settings screen or a clipboard copy. When the
 * view is created it starts a pull-to-refresh. The refresh handler waits one second, then reads
 * the current user from UserInfoManager, fills in the avatar, nickname and member id, and ends the
 * refresh. A banner ad request goes out at the same time, and its result replaces whatever the ad
 * container holds.
 */
package com.lanmerio.wallpaper.ui.tab;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter;
import com.lanmerio.wallpaper.databinding.FragmentMineBinding;
import com.lanmerio.wallpaper.mine.PrivateSettingActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;
import com.lanmerio.wallpaper.utils.UrlUtils;

public class MineFragment extends BaseFragment {
    /**
     * Attaches an empty argument Bundle, so the fragment is created with no parameters.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the container adds the view itself; onViewCreated then binds
        // this same view.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the view that was already inflated. The result is null when the layout is not a
        // data-binding layout, and then no listener, refresh or ad is set up.
        FragmentMineBinding fragmentMineBinding = DataBindingUtil.bind(view);
        if (fragmentMineBinding == null) {
            return;
        }
        //关于我们
        fragmentMineBinding.tvAboutUs.setOnClickListener(v -> Router.build("heartbeatwp://app/about_us").go(getContext()));
        //隐私政策
        fragmentMineBinding.tvPrivicyPolicy.setOnClickListener(v -> {
            // Each web row wraps its page address with buildQRuntimeUrl using the same full_screen
            // and show_bar query, then opens the result with openOriginUrl.
            String qruntime = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://pages.example/pub/prd/yQbB.html", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), qruntime);

        });
        //用户协议
        fragmentMineBinding.tvUserProtocol.setOnClickListener(v -> {
            String qruntime = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://pages.example/pub/prd/yQbL.html", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), qruntime);
        });
        //复制id
        fragmentMineBinding.btnCopy.setOnClickListener(v -> {
            // Copies whatever the id label shows. Before the first refresh fills it, the label is
            // empty and the button does nothing.
            CharSequence text = fragmentMineBinding.tvUserId.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // mContext is inherited from BaseFragment; the clip is created with a null label.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
            ToastUtils.shortToast("用户ID已经复制到剪贴板");
        });

        //问题反馈
        fragmentMineBinding.tvProblem.setText("问题&反馈");
        fragmentMineBinding.tvProblem.setOnClickListener(v -> {
            String qruntime = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://feedback.example/web/inapp/feedback/index.html?channel=xdbz&app_name=xdbz&chinese_name=%E5%BF%83%E5%8A%A8%E5%A3%81%E7%BA%B8", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), qruntime);

        });

        //个性化设置
        fragmentMineBinding.tvPrivate.setOnClickListener(v -> PrivateSettingActivity.startActivity(getActivity()));
        // Lets the binding follow this fragment's lifecycle for any LiveData used in the layout.
        fragmentMineBinding.setLifecycleOwner(this);
        //刷新布局
        fragmentMineBinding.smartRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            final View localView = view;
            // User data is read synchronously when the 1000 ms delay ends, so each refresh keeps
            // the spinner visible for at least one second.
            localView.postDelayed(() -> {
                final UserModel userInfo = UserInfoManager.getUserInfo();
                ImageLoadAdapter.loadAvatarImage(fragmentMineBinding.civAvatar, userInfo.getAvatar());
                fragmentMineBinding.tvNickName.setText(userInfo.getNickname());
                fragmentMineBinding.tvUserId.setText(userInfo.getMemberId());
                // Ends the spinner, whether a manual pull or autoRefresh started it.
                fragmentMineBinding.smartRefreshLayout.finishRefresh();
            }, 1000);
        });
        // autoRefresh fires the listener above, and that is how the profile is first filled after
        // the view is created.
        fragmentMineBinding.smartRefreshLayout.autoRefresh();

        AdUtils.bannerAd(getActivity(), "9003722", new AdUtils.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject adObject) {
                // Clears the container first, so a null ad leaves it empty instead of showing an
                // older banner.
                fragmentMineBinding.flAd.removeAllViews();
                if (adObject != null) {
                    adObject.bindView(fragmentMineBinding.flAd, null);
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // A failure is only logged; the ad container keeps whatever it held before.
                LogUtils.e("devlog", "onAdFailed:" + msg);
            }
        });


    }
}
