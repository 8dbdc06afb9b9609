/*
 * Base activity for the login screens that fixes the order of setup. onCreate runs
 * initSavedInstanceState, marks the page shown and attaches swipe-back, then runs doBeforeInit,
 * sets the content view, binds with ButterKnife, and calls initWidgets, setListener and
 * doAfterInit, each an overridable hook. isShow follows onCreate, onResume and onPause, while
 * isUserLeave is set by onUserLeaveHint and cleared on resume. onDestroy undoes the binding made
 * in onCreate and drops any EventBus registration. The startActivity helpers build explicit
 * intents, and the launch overrides ignore a null intent.
 */
package com.norvarel.open.biz.login.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.ui.R;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseActivity extends AppCompatActivity {

    public long serverResumeTime;
    /**
     * Set from SystemClock.elapsedRealtime on each resume, so it counts from boot and is
     * unaffected by wall-clock changes.
     */
    public long cpuResumeTime;
    protected String memberId;
    public boolean isShow;
    /**
     * Becomes true once initContentView has run in onCreate.
     */
    private boolean isCreateView;
    /**
     * True only between a user-initiated leave and the next onResume.
     */
    private boolean isUserLeave;
    private Unbinder mUnbinder;
    protected SlidrListener mSlidrListener;

    abstract public int getLayoutView();

    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isUserLeave = true;
    }

    public boolean isUserLeave() {
        return isUserLeave;
    }

    public void doBeforeInit() {
    }

    /**
     * 主要是为了防止异常退出时，之前被清除的数据恢复
     */
    public void initSavedInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, before any view exists; it is also the last hook in onCreate where
        // setSlidrListener can still take effect, because initSlide reads the listener next.
        initSavedInstanceState(savedInstanceState);
        setActivityShow(true);
        initSlide();
        doBeforeInit();
        initContentView();
        isCreateView = true;
        // Bound after the content view is set so ButterKnife can find the views; the Unbinder is
        // kept for onDestroy.
        mUnbinder = ButterKnife.bind(this);
        initWidgets();
        setListener();
        doAfterInit();
    }


    protected void setSlidrListener(SlidrListener slidrListener) {
        this.mSlidrListener = slidrListener;
    }

    /**
     * 初始化主布局
     */
    @SuppressLint("ResourceType")
    protected void initContentView() {
        // A layout id of zero or less skips setContentView and leaves the subclass to supply its
        // own content.
        if (getLayoutView() > 0)
            setContentView(getLayoutView());
    }

    protected void initSlide() {
        int primary = getResources().getColor(R.color.primary);
        int primary_dark = getResources().getColor(R.color.primary_dark);

        // Swipe-back is limited to the left edge, with distance threshold 0.35 and velocity
        // threshold 5, and the scrim fades from 0.8 alpha to transparent.
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .primaryColor(primary)
                .secondaryColor(primary_dark)
                .scrimColor(Color.BLACK)
                .position(SlidrPosition.LEFT)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(5)
                .distanceThreshold(0.35f)
                .edge(true)
                .listener(mSlidrListener)
                .build();
        Slidr.attach(this, slidrConfig);
    }


    /**
     * 初始化子布局
     */
    public void initWidgets() {
    }

    public void setListener() {
    }


    public void doAfterInit() {
        // override method
    }

    /**
     * renderPv
     */
    public void onNewPageRenderedForStatistics() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        cpuResumeTime = SystemClock.elapsedRealtime();
        // Cleared so that isUserLeave reflects only a leave that happened after the latest resume.
        isUserLeave = false;
        getClass().getSimpleName();
        setActivityShow(true);
        onPageResumeForStatistics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityShow(false);
        // Hides the soft keyboard tied to the focused view, if there is one, when the page leaves
        // the foreground.
        View currentView = getCurrentFocus();
        if (currentView != null) {
            KeyboardUtil.closeSoftKeyboard(this, currentView);
        }
        onPagePauseForStatistics();
    }

    protected boolean hasNetworkRequest() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUnbinder is assigned in onCreate, so this step relies on onCreate having reached the
        // binding step.
        mUnbinder.unbind();
        // Unregisters only if a subclass registered this activity, so subclasses need not
        // unregister themselves.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and swallowed instead of being
        // thrown.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动 Activity
     */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 启动 Activity
     */
    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle launches the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity4Res(Class<? extends Activity> clazz, int reqCode) {
        startActivity4Res(clazz, reqCode, null);
    }

    public void startActivity4Res(Class<? extends Activity> clazz, int reqCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, reqCode);
    }

    public boolean getActivityShow() {
        return isShow;
    }

    public void setActivityShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public void startActivityForResult(@RequiresPermission Intent intent, int requestCode, @Nullable Bundle options) {
        // A null intent is dropped silently; a non-null one passes through the onStartActivity
        // hook before launching.
        if (intent != null) {
            onStartActivity(intent);
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    private void onStartActivity(Intent intent) {
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        // Applies the same null guard and hook as startActivityForResult to launches made by a
        // fragment.
        if (intent != null) {
            onStartActivity(intent);
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    private void onPagePauseForStatistics() {
    }

    private void onPageResumeForStatistics() {
    }
}
