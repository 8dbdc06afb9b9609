/*
 * Hosts three tab fragments in a ViewPager that stays in step with a bottom navigation bar, and
 * reports each page selection as an event. onCreate registers a lock-screen listener (removed in
 * onDestroy), starts an upgrade check, and requests a banner ad. The ad's container is shown on
 * load and hidden on failure. Back uses a two-press pattern within 2000 ms. On the second press
 * the activity finishes if the ad switch is off; otherwise a reward video is requested, and the
 * process ends when that video completes or is closed. Activity results are forwarded to every
 * attached fragment.
 */
package com.lanmerio.wallpaper.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.annotation.Route;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.databinding.ActivityBottomNavigationBinding;
import com.lanmerio.wallpaper.global.WPApplication;
import com.lanmerio.wallpaper.shell.upgrade.AppUpgradeManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.lanmerio.wallpaper.ui.tab.ContentCategoryFragment;
import com.lanmerio.wallpaper.ui.tab.MineFragment;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.lanmerio.wallpaper.wallpaper.lock_screen.LockScreenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route("heartbeatwp://app/bottom_tab")
public class BottomNavigationActivity extends BaseActivity {
    /**
     * Time of the last back press. Starting at 0 makes the first press always show the toast.
     */
    private long mExitTime = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BottomNavigationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        //注册锁屏监听
        LockScreenHelper.register(WPApplication.getInstance());
        final ActivityBottomNavigationBinding viewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_bottom_navigation);
        // A null tint list lets the menu icons keep their own colors.
        viewDataBinding.bottomNavigationView.setItemIconTintList(null);
        viewDataBinding.bottomNavigationView.setOnNavigationItemSelectedListener((MenuItem item) -> {
            // The menu item's order is used as the page index, so menu order must match the
            // adapter's fragment order.
            viewDataBinding.viewPager.setCurrentItem(item.getOrder(), false);
            return true;
        });
        BottomNavigationPagerAdapter bottomNavigationPagerAdapter = new BottomNavigationPagerAdapter(getSupportFragmentManager());
        viewDataBinding.viewPager.setAdapter(bottomNavigationPagerAdapter);
        // The offscreen limit equals the page count (3), so no tab fragment is torn down when
        // switching.
        viewDataBinding.viewPager.setOffscreenPageLimit(bottomNavigationPagerAdapter.getCount());
        viewDataBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks the menu item when the user swipes, so the bar follows the pager as well
                // as the other way round.
                viewDataBinding.bottomNavigationView.getMenu().getItem(position).setChecked(true);
                ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "didao_click", "click", MapUtils.init()
                        .put("type", getTag(position))
                        .build());
            }

            // Maps the page index to the report tag: 0 is video, 1 is pictures, and any other
            // index is personalcenter.
            private String getTag(int position) {
                if (position == 0) {
                    return "video";
                } else if (position == 1) {
                    return "pictures";
                } else {
                    return "personalcenter";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 检查更新
        new AppUpgradeManager(getApplicationContext()).checkUpgrade(this, "https://api.platform.example/app/update/371", new HashMap<>(), false, false);
        /*请求广告*/
        AdUtils.requestAd(this, "9004500", null, 2, new AdUtils.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject ad) {
                // The ad container is shown before binding, even if the ad is null. A bind failure
                // hides it again.
                viewDataBinding.all.setVisibility(View.VISIBLE);
                if (ad != null) {
                    ad.bindView(viewDataBinding.flAd, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdFailed(String s) {
                            LogUtils.e("pader", "onAdFailed mS: " + s);
                            viewDataBinding.all.setVisibility(View.GONE);
                        }

                        @Override
                        public void onADExposed() {
                        }

                        @Override
                        public void onAdClick() {
                        }
                    });
                }

            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.e("pader", "onAdFailed:" + msg);
                viewDataBinding.all.setVisibility(View.GONE);
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // Example: with mExitTime at 0, a press at 10000 ms gives a gap above 2000, so only the
        // toast shows. A press at 11500 ms gives a gap of 1500 and takes the exit path. mExitTime
        // is updated after every press.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            QkToast.show(this, "再按一次退出");
        } else {
            //开关
            if(!SwitchUtils.isADEnable(this)){
                finish();
            }
            //开关
            if (!Utils.isFastDoubleClick() && SwitchUtils.isADEnable(this)) {
                keepUser();
            }
        }
        mExitTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the same two-press logic as onBackPressed and returns true, marking this key-down
        // as handled. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                QkToast.show(this, "再按一次退出");
            } else {
                //开关
                if(!SwitchUtils.isADEnable(this)){
                    finish();
                }
                //开关
                if (!Utils.isFastDoubleClick() && SwitchUtils.isADEnable(this)) {
                    keepUser();
                }
            }
            mExitTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 挽留客户
     */
    public void keepUser() {
        // With ads on, the app exits when this reward video completes or is closed. If the ad
        // fails to load, the activity finishes.
        AdUtils.rewardVideoAd(this, "9003724", buildExtraBundle(), new AdUtils.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject ad) {
                if (ad != null && BottomNavigationActivity.this != null) {
                    ad.showRewardVideo(BottomNavigationActivity.this);
                }
            }

            @Override
            public void onAdFailed(String msg) {
                // If the reward video fails to load, the activity finishes, but the process is not
                // killed.
                finish();
            }
        }, new AdRequestParam.ADRewardVideoListener() {
            boolean complete = false;

            @Override
            public void onVideoComplete(Bundle bundle) {
                complete = true;
                // The activity finishes and then the whole process is killed, so nothing else of
                // the app keeps running after the video ends.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {

            }

            @Override
            public void onVideoError(Bundle bundle) {

            }

            @Override
            public void onReward(Bundle bundle) {

            }

            @Override
            public void onAdClick(Bundle bundle) {

            }

            @Override
            public void onAdShow(Bundle bundle) {

            }

            @Override
            public void onAdClose(Bundle bundle) {
                // Closing the video exits the same way as completing it.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });
    }

    /**
     * Builds the text and icon settings for the reward video screen as one JSON string under the
     * "descriptions" key. Returns null if building the JSON throws.
     */
    private Bundle buildExtraBundle() {
        try {
            JSONObject jsonObject = new JSONObject();
            //左侧icon区域文案
            jsonObject.put("countdown_award_des", "可设置");

            //弹窗标题
            jsonObject.put("close_dialog_title", "任务提示");
            //关闭弹窗文案
            jsonObject.put("close_dialog_des", "观看完整广告即可退出APP");
            jsonObject.put("close_dialog_exit_des", "退出");
            jsonObject.put("close_dialog_continue_btn_des", "取消");

            //等待观看的文案
            jsonObject.put("countdown_wait_des", "文案6");
            //需观看完整广告才可领取
            jsonObject.put("countdown_success_des", "需观看完整广告");
            //重复观看文案
            jsonObject.put("countdown_repeat_des", "文案8");
            //奖励领取失败文案
            jsonObject.put("countdown_fail_des", "设置失败");

            jsonObject.put("countdown_icon_light_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_light.png");
            jsonObject.put("countdown_icon_gray_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_gray.png");
            Bundle bundle = new Bundle();
            bundle.putString("descriptions", jsonObject.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Every result goes to every attached fragment, so each fragment must check the request
        // code itself.
        if (fragments != null) {
            int size = fragments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenHelper.unRegister(WPApplication.getInstance());
    }

    /**
     * The fragment list is built once in the constructor, and getItem() returns those same
     * instances rather than new ones.
     */
    static class BottomNavigationPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> bottomNavFragments = new ArrayList<>();

        public BottomNavigationPagerAdapter(FragmentManager fm) {
            super(fm);
            // Page order here must match the bottom menu order and the tags in getTag(). Pages 0
            // and 1 are category fragments given 2 and 1.
            bottomNavFragments.add(ContentCategoryFragment.newInstance(2));
            bottomNavFragments.add(ContentCategoryFragment.newInstance(1));
            bottomNavFragments.add(MineFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return bottomNavFragments.get(position);
        }

        @Override
        public int getCount() {
            return bottomNavFragments.size();
        }

    }


}
