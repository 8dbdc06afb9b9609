/*
 * Builds the "mine" tab. It binds the inflated layout and wires entries that open the about page
 * by route, three in-app web pages (privacy policy, user agreement, feedback) and the private
 * settings screen. User details are filled only by the pull-to-refresh handler, which reads the
 * current user after a one-second delay. autoRefresh at the end of onViewCreated fires that
 * handler once on open, and a copy button puts the shown member ID on the clipboard.
 */
package com.lanmerio.wallpaper.mine;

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

import com.norvarel.framework.router.Router;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter;
import com.lanmerio.wallpaper.databinding.FragmentMineBinding;
import com.lanmerio.wallpaper.utils.UrlUtils;

public class MineFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If binding yields null, the method returns early, and the screen stays without listeners
        // or user data.
        final FragmentMineBinding mineBinding = DataBindingUtil.bind(view);
        if (mineBinding == null) {
            return;
        }

        // This route string must match the @Route value on AboutUsActivity, so the two are changed
        // together.
        mineBinding.tvAboutUs.setOnClickListener(v -> Router.build("heartbeatwp://app/about_us").go(getContext()));

        mineBinding.tvPrivicyPolicy.setOnClickListener(v -> {
            // Each web entry passes its page URL and the same "full_screen=2&show_bar=1" query to
            // UrlUtils.buildQRuntimeUrl before opening the result.
            String url = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://docs.example/pub/prd/yQbB.html", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), url);
        });

        mineBinding.tvUserProtocol.setOnClickListener(v -> {
            String url = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://docs.example/pub/prd/yQbL.html", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), url);
        });

        mineBinding.btnCopy.setOnClickListener(v -> {
            // Copies whatever the ID label currently shows, so nothing is copied before the first
            // refresh fills it or when the member ID is empty.
            final CharSequence text = mineBinding.tvUserId.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            final ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            cmb.setPrimaryClip(clip);
            ToastUtils.shortToast("用户ID已经复制到剪贴板");
        });
        mineBinding.tvProblem.setText("问题&反馈");
        mineBinding.tvProblem.setOnClickListener(v -> {
            String url = UrlUtils.buildQRuntimeUrl(v.getContext(), "https://web.example/inapp/feedback/index.html?channel=xdbz&app_name=xdbz&chinese_name=%E5%BF%83%E5%8A%A8%E5%A3%81%E7%BA%B8", "full_screen=2&show_bar=1");
            UrlUtils.openOriginUrl(v.getContext(), url);
        });

        mineBinding.tvPrivate.setOnClickListener(v -> PrivateSettingActivity.startActivity(getActivity()));

        // Makes the fragment the binding's lifecycle owner, so bound observable data is tied to
        // this fragment's lifecycle.
        mineBinding.setLifecycleOwner(this);
        // 下拉刷新时延迟加载用户信息
        mineBinding.smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The user is read only after a 1000 ms post on the root view, and finishRefresh is
            // called only inside this runnable, so the refresh indicator stays for at least that
            // second.
            view.postDelayed(() -> {
                UserModel mine = UserInfoManager.getUserInfo();
                ImageLoadAdapter.loadAvatarImage(mineBinding.civAvatar, mine.getAvatar());
                mineBinding.tvNickName.setText(mine.getNickname());
                mineBinding.tvUserId.setText(mine.getMemberId());
                mineBinding.smartRefreshLayout.finishRefresh();
                // An empty member ID hides the ID row with INVISIBLE, which keeps its space in the
                // layout.
                if (TextUtils.isEmpty(mine.getMemberId())) {
                    mineBinding.llC.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        });

        // Triggers the refresh listener in code, so user data loads on first display without the
        // user pulling.
        mineBinding.smartRefreshLayout.autoRefresh();
    }
}
