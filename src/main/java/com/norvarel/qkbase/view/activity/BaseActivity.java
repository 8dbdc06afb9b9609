/*
 * A base Android activity that runs a fixed start-up sequence, adds swipe-to-go-back, records how
 * long a page is visible, and routes permission results back to callers. onCreate calls its hooks
 * in this order: page command, start time, saved state, show flag, doBeforeInit, the slide-back
 * setup, the content view, status bar styling, initWidgets, setListener and doAfterInit. onResume
 * stores the resume timestamps, and onPause reports the time elapsed since then. HTTP holders are
 * handed to mDefaultHttpManager, and pending requests are aborted in both finish and onDestroy.
 * Storage permission requests are stored under generated request codes in a SparseArray and
 * resolved in onRequestPermissionsResult.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.framework.web.support.WebUploadManager;
import com.norvarel.qkbase.FixSlidr;
import com.norvarel.qkbase.main.utils.Supplier;
import com.norvarel.qkbase.permission.DefPermissionExplainListener;
import com.norvarel.qkbase.permission.PermissionManager;
import com.norvarel.qkbase.view.activity.inf.ActivityInterface;
import com.norvarel.qukan.base.R;
import com.norvarel.qukan.basic.LocaleTimeTask;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.http.HttpHelper;
import com.norvarel.qukan.report.BaseReport;
import com.norvarel.qukan.report.BaseReportEvent;
import com.norvarel.qukan.utils.ColorUtil;
import com.norvarel.qukan.utils.http.DefaultHttpHolderManager;
import com.norvarel.qukan.utils.http.HttpHolderManager;
import com.norvarel.qukan.utils.statusbar.StatusBarConfig;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * onCreate reads the page command from setCurrentPageCmd and initContentView reads the layout id
 * from getLayoutView, so a concrete page must provide both through ActivityInterface.
 */
public abstract class BaseActivity extends FragmentActivity
        implements ActivityInterface, HttpHolderManager {

  private final static String TAG = "BaseActivity";

  //=====使用者可自行配置============================================================================

  /**
   * 页面停留时间常量定义
   */
  public static final int USE_TIME = 100;

  protected boolean isShowRedConfig = true;

  /**
   * 用于上报页面cmd
   */
  public int mPageCmd;

  /**
   * Created up front so callers can lock or unlock sliding before any Slidr is attached; setBase
   * later replays the stored lock state onto the real instance.
   */
  public final SlidrInterfaceWrapper slidrInterfaceWrapper = new SlidrInterfaceWrapper();

  /**
   * 是否边缘滑动,true：仅限于边缘滑动 false:全屏滑动
   */
  public final boolean EDGE = true;

  /**
   * 侧滑返回方向，默认左侧滑
   */
  public static final SlidrPosition POSITION = SlidrPosition.LEFT;

  /**
   * 滑动距离，全屏滑动：50% ,边缘滑动：35%
   */
  public final static float DISTANCE_THRESHOLD = 0.35f;
  /**
   * Used only when EDGE is false; because EDGE is a final true, the slide config always gets 0.35.
   */
  public final static float DISTANCE_THRESHOLD_FOR_NOT_SIDE = 0.5f;

  /**
   * 开启滑动的最小速度阈值
   */
  public final static float VELOCITY_THRESHOLD = 5f;

  /**
   * 滑动开始时的透明度
   */
  public final static float SCRIM_START_ALPHA = 0.8f;

  /**
   * 滑动结束时的透明度
   */
  public final static float SCRIM_END_ALPHA = 0f;

  /**
   * 滑动背影颜色
   */
  public final static int SCRIM_COLOR = Color.BLACK;

  //=====功能方法====================================================================================

  /**
   * 界面是否处于显示状态
   */
  protected boolean isShow;

  /**
   * 是否来自插件 Activity，为 true 时不设置页面 cmd 和布局
   */
  protected boolean mFromPluginActivity = false;

  /**
   * Set to true by onUserLeaveHint and reset in onResume, so it reads true only between a
   * user-initiated leave and the next resume.
   */
  private boolean isUserLeave;

  /**
   * Null unless a subclass assigns it, and in that case the three HTTP methods below do nothing.
   */
  protected DefaultHttpHolderManager mDefaultHttpManager = null;

  /**
   * Final, so subclasses cannot bypass the null-checked delegation to mDefaultHttpManager.
   */
  @Override public final void addHttpHolder(HttpHolder httpHolder) {
    if (mDefaultHttpManager != null) {
      mDefaultHttpManager.addHttpHolder(httpHolder);
    }
  }

  @Override public final void removeHttpHolder(HttpHolder httpHolder) {
    if (mDefaultHttpManager != null) {
      mDefaultHttpManager.removeHttpHolder(httpHolder);
    }
  }

  /**
   * Called from both finish and onDestroy, so an activity that is finished and then destroyed
   * aborts its requests twice.
   */
  @Override public final void abortAllHttpRequest() {
    if (mDefaultHttpManager != null) {
      mDefaultHttpManager.abortAllHttpRequest();
    }
  }

  /**
   * 点击后退
   *
   * @param view
   */
  public void onBack(View view) {
    finish();
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    isUserLeave = true;
  }

  @Override
  public void finish() {
    // The observer is told about the leave before requests are aborted and before the framework
    // finish runs.
    if (activityLifeObserve != null) {
      activityLifeObserve.onActivityLeave();
    }
    this.abortAllHttpRequest();
    super.finish();
  }

  public boolean isUserLeave() {
    return isUserLeave;
  }

  //====以下为基础初始化===============================================================

  protected final void superOnCreate(Bundle savedInstanceState) {
    // Lets a subclass call FragmentActivity.onCreate directly and skip the whole initialization
    // chain in onCreate below.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Plugin activities keep mPageCmd at its default of 0, and that value is what onPause reports.
    if (!mFromPluginActivity) {
      mPageCmd = setCurrentPageCmd();
    }
    // elapsedRealtime is monotonic, so this start time is not affected by wall-clock changes.
    cpuStartTime = SystemClock.elapsedRealtime();

    initSavedInstanceState(savedInstanceState);

    setActivityShow(true);//init when onCreate,if from widget & service,it`ll not been changed

    doBeforeInit();//在所有Init()之前进行其他配置

    // The Slidr config captures mSlidrListener when it is built here, so a listener must be set
    // with setSlidrListener in doBeforeInit or earlier to take effect.
    initSlide();

    initContentView();

    // Called here and again inside initSlide; the default builds a new config on each call, so an
    // override should return the same flags every time or the two steps will disagree.
    StatusBarConfig statusBarConfig = getStatusBarConfig();
    // When translucent is false none of the status bar calls run and the window keeps its theme
    // defaults.
    if (statusBarConfig.translucent) {
      // 沉浸式状态栏模式
      StatusBarUtils.setTranslucentStatus(this);
      StatusBarUtils.setImmersiveStatusBar(this, statusBarConfig.darkTheme);
      // When fitsSystemWindows is true, the content is padded below the status bar and the bar is
      // colored; otherwise the content extends under the bar, and a colored view is added only if
      // wrapStatusBar is set.
      if (statusBarConfig.fitsSystemWindows) {
        // 留出状态栏的位置
        StatusBarUtils.setFitsSystemWindows(this, true);
        // 设置状态栏的颜色
        StatusBarUtils.setStatusBarColor(this, statusBarConfig.statusBarColor);
      } else {
        // 状态栏位置可填充任意颜色
        if (statusBarConfig.wrapStatusBar) {
          StatusBarUtils.wrapStatusBarView(this, statusBarConfig.statusBarColor);
        }
      }
    }

    initWidgets();

    setListener();

    doAfterInit();//初始化完一些重要的东西，回调这个方法给子页面去进行处理
  }

  public StatusBarConfig getStatusBarConfig() {
    return new StatusBarConfig.Builder().build();
  }

  protected void setSlidrListener(SlidrListener mSlidrListener) {
    this.mSlidrListener = mSlidrListener;
  }

  /**
   * 侧滑监听
   */
  protected SlidrListener mSlidrListener;

  @SuppressLint("ResourceType")
  protected void initContentView() {
    // An id of 0 or less skips setContentView, leaving the subclass to install its own content;
    // plugin activities never set it here.
    if (getLayoutView() > 0) {
      if (mFromPluginActivity) {
        return;
      }
      setContentView(getLayoutView());
    }
  }

  protected void initSlide() {
    // An opaque status bar gets both the primary and primary_dark colors; the translucent variant
    // sets only the primary color.
    if (!getStatusBarConfig().translucent) {
      int primary = getResources().getColor(R.color.primary);
      int pDark = getResources().getColor(R.color.primary_dark);
      // Attach the Slidr Mechanism to this activity
      slidrInterfaceWrapper.setBase(FixSlidr.attach(this, new SlidrConfig.Builder().primaryColor(primary)
          .secondaryColor(pDark)
          .scrimColor(SCRIM_COLOR)
          .position(POSITION)
          .scrimStartAlpha(SCRIM_START_ALPHA)
          .scrimEndAlpha(SCRIM_END_ALPHA)
          .velocityThreshold(VELOCITY_THRESHOLD)
          .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
          .edge(EDGE)
          .listener(mSlidrListener)
          .build()));
    } else {
      // 透明状态栏重新定义侧滑
      initTranslucentSlide();
    }
  }

  /**
   * 沉浸式状态栏下的侧滑配置
   */
  protected void initTranslucentSlide() {
    int primary = getResources().getColor(R.color.primary);

    slidrInterfaceWrapper.setBase(FixSlidr.attach(this, new SlidrConfig.Builder().primaryColor(primary).scrimColor(SCRIM_COLOR)
        .position(POSITION)
        .scrimStartAlpha(SCRIM_START_ALPHA)
        .scrimEndAlpha(SCRIM_END_ALPHA)
        .velocityThreshold(VELOCITY_THRESHOLD)
        .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
        .edge(EDGE)
        .listener(mSlidrListener)
        .build()));
  }

  /**
   * @param secondaryColor 侧滑二级颜色，无效时为黑色
   */
  protected void initSlide(String secondaryColor) {
    // This overload attaches unconditionally, whatever the status bar mode, and its result
    // replaces the wrapper's current base, which receives the stored lock state.
    int pDarkValue = ColorUtil.getValidColorValue(secondaryColor, "#000000");
    int primary = getResources().getColor(R.color.primary);
    slidrInterfaceWrapper.setBase(FixSlidr.attach(this, new SlidrConfig.Builder().primaryColor(primary)
        .secondaryColor(pDarkValue)
        .scrimColor(SCRIM_COLOR)
        .position(POSITION)
        .scrimStartAlpha(SCRIM_START_ALPHA)
        .scrimEndAlpha(SCRIM_END_ALPHA)
        .velocityThreshold(VELOCITY_THRESHOLD)
        .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
        .edge(EDGE)
        .listener(mSlidrListener)
        .build()));
  }

  //=====计时定义====================start===========================================

  public long cpuStartTime;
  /**
   * Both resume values are refreshed in each onResume and read by onPause to compute the time
   * since the last resume, not since creation.
   */
  public long cpuResumeTime;
  public long serverResumeTime;
  public String memberId;

  //====以下为基础声明周期方法======================================================================

  @Override
  protected void onResume() {
    super.onResume();
    cpuResumeTime = SystemClock.elapsedRealtime();
    // Server-aligned wall time, kept beside the monotonic CPU time so the report can include both
    // durations.
    serverResumeTime = LocaleTimeTask.getInstance().currentTimeOrLocale();
    isUserLeave = false;
    setActivityShow(true);

    if (activityLifeObserve != null) {
      activityLifeObserve.onActivityResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The report runs before the show flag is cleared and before the keyboard is closed.
    onPageUseTimeEvent(mPageCmd, cpuResumeTime, serverResumeTime);

    setActivityShow(false);
    HttpHelper.onPause();

    // The soft keyboard is closed only if some view still holds focus.
    View focusView = getCurrentFocus();
    if (focusView != null) {
      KeyboardUtil.closeSoftKeyboard(BaseActivity.this, focusView);
    }

    if (activityLifeObserve != null) {
      activityLifeObserve.onActivityPause();
    }
  }

  /**
   * Static so other code can report a duration with its own timestamps. Both durations are
   * computed inside get(), using the time at which BaseReport evaluates the supplier, not the time
   * of this call.
   */
  public static void onPageUseTimeEvent(final int cmd, final long cpuTime, final long serverTime) {
    BaseReport.report(cmd, new Supplier<Map<String, Object>>() {
      @Override public Map<String, Object> get() {
        final long cpuPauseTime = SystemClock.elapsedRealtime();

        // Milliseconds are converted to rounded seconds. For example, resuming at 10,000 ms and
        // pausing at 72,400 ms gives 62,400 ms, which becomes 62.4 and rounds to a useTime of 62.
        // The server difference is rounded the same way into the extra JSON as server_use_time.
        return new BaseReportEvent.Builder(cmd, 3, USE_TIME).useTime(
            Math.round((cpuPauseTime - cpuTime) * 1f / 1000f))
            .extra(String.format("{\"server_use_time\":%1$s}", Math.round(
                (LocaleTimeTask.getInstance().currentTimeOrLocale() - serverTime) * 1f / 1000f)))
            .build()
            .getMap();
      }
    });
  }

  /**
   * Lets a subclass run only the framework onDestroy, skipping the request abort, disposable
   * clearing and EventBus unregistration below.
   */
  protected final void superOnDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.abortAllHttpRequest();
    unDisposable();
    // The registration check lets subclasses that never registered with EventBus reach this step
    // without calling unregister on an unknown subscriber.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    System.gc();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // The upload manager sees every result before the framework dispatches it onward to fragments.
    WebUploadManager.getInstance().onActivityResult(BaseActivity.this, requestCode, resultCode, intent);
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * Holds a single observer; each call to registerLifeObserve replaces the previous one.
   */
  protected ActivityLifeObserve activityLifeObserve;

  public void registerLifeObserve(ActivityLifeObserve observe) {
    this.activityLifeObserve = observe;
  }

  // ====封装提供方法=====================================================================================

  @Override
  public void startActivity(Class<? extends Activity> cls) {
    this.startActivity(cls, null);
  }

  @Override
  public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
    // A null bundle leaves the intent without extras rather than adding an empty set.
    Intent intent = new Intent(BaseActivity.this, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  @Override
  public void startActivity4Res(Class<? extends Activity> cls, int requestCode) {
    this.startActivity4Res(cls, requestCode, null);
  }

  @Override
  public void startActivity4Res(Class<? extends Activity> cls, int requestCode, Bundle bundle) {
    Intent intent = new Intent(BaseActivity.this, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivityForResult(intent, requestCode);
  }

  // ===配置对外方法=======================================================================================

  public void initSavedInstanceState(Bundle savedInstanceState) {

  }

  @Override
  public void doBeforeInit() {
  }

  @Override
  public void initWidgets() {
  }

  @Override
  public void setListener() {
  }

  @Override
  public void doAfterInit() {
  }

  // ===外部界面配置静态方法====================================================================================

  /**
   * 获取界面对应的显示状态
   *
   * @return
   */
  @Override
  public boolean getActivityShow() {
    return isShow;
  }

  /**
   * 设置界面对应的显示状态
   *
   * @param isShow
   */
  @Override
  public void setActivityShow(boolean isShow) {
    this.isShow = isShow;
  }

  protected boolean hasNetworkRequest() {
    // TODO: 所有继承都应该实现这个

    return false;
  }

  public static void onAppWake(Context cxt) {
    EventBus.getDefault().post(new TimeOutRebuildEvent());
  }

  // =====默认对话框操作=============================================================================

  /**
   * 默认的确定对话框
   */
  @Override
  public void dialogConfirmClick() {

  }

  /**
   * 默认的取消对话框
   */
  @Override
  public void dialogCancelClick() {

  }

  /**
   * 默认的对话框show出后的动作
   */
  @Override
  public void dialogIsShow() {

  }

  //  =======已经知道如何求解的问题=======================================================================
  @SuppressLint("RestrictedApi") @Override
  public void startActivityForResult(@RequiresPermission Intent intent, int requestCode,
      @Nullable Bundle options) {
    // A null intent is dropped silently instead of being passed to the framework.
    if (intent == null) {
      return;
    }
    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  public void startActivityFromFragment(
      Fragment fragment, Intent intent, int requestCode,
      @Nullable Bundle options
  ) {
    // Same null guard as above for requests started from a fragment.
    if (intent == null) {
      return;
    }
    super.startActivityFromFragment(fragment, intent, requestCode, options);
  }

  // ================rxjava================================================================
  CompositeDisposable mCompositeDisposable;

  /**
   * The container is created lazily on the first add, and null disposables are ignored.
   */
  public void addDisposable(Disposable d) {
    if (mCompositeDisposable == null) {
      mCompositeDisposable = new CompositeDisposable();
    }

    if (d != null) {
      mCompositeDisposable.add(d);
    }
  }

  /**
   * clear disposes every tracked item but keeps the container usable, so addDisposable still works
   * after this call.
   */
  public void unDisposable() {
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
  }

  // 通过反射调用隐藏的 convertToTranslucent，将界面转为透明
  protected void convertActivityToTranslucent(final Activity activity) {
    // Runs 200 ms later on the UI thread and gives up if the activity no longer exists by then.
    // The hidden Activity methods exist only from API 21 on. Any failure in the
    // reflective lookup or the invoke is swallowed, which leaves the activity as it was.
    ThreadUtil.getUiThreadHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!ActivityUtil.checkActivityExist(activity)) {
          return;
        }
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
          try {
            Method getActivityOptions =
                Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // If several nested classes match, the last one found is used; the listener argument
            // passed later is null anyway.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
              if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                translucentConversionListenerClazz = clazz;
              }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
          } catch (Throwable t) {

          }
        }
      }
    }, 200);
  }

  /**
   * The callbacks have empty defaults, so a listener overrides only the outcome it cares about.
   */
  public static abstract class PermissionsResultListener {
    /**
     * 权限申请通过回调，需要在这个回调中对需要申请权限的操作进行回调
     */
    public void onPermissionGranted() {

    }

    /**
     * 权限申请失败回调，当权限没有申请成功时会回调
     *
     * @param perms
     */
    public void onPermissionDenied(String[] perms) {

    }
  }
  /**
   * Maps each outstanding request code to its listener; an entry is removed once its result
   * arrives.
   */
  private SparseArray<PermissionsResultListener> mPermissionCallback = new SparseArray<>();

  /**
   * 请求存储空间权限
   *
   * @param listener
   */
  public void requestStoragePermissions(PermissionsResultListener listener) {
    // Below API 23 permissions are granted at install time, so the listener is told it succeeded
    // right away.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!checkEachSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Generates a code that is not yet in use, so two overlapping requests do not overwrite
        // each other's listener.
        int permission = getRequestCode(mPermissionCallback);
        mPermissionCallback.put(permission, listener);
        PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            permission, new DefPermissionExplainListener(this, permission));
      } else {
        if (listener != null) {
          listener.onPermissionGranted();
        }
      }
    } else {
      if (listener != null) {
        listener.onPermissionGranted();
      }
    }
  }

  /**
   * Returns the first key at or above 45235 that the array lacks. For example, with 45235 and
   * 45236 in use it returns 45237.
   */
  public <T> int getRequestCode(SparseArray<T> array) {
    int min = 45235;
    while (true) {
      if (array.indexOfKey(min) < 0) break;
      min++;
    }

    return min;
  }

  /**
   * Returns true only if every permission passed in is granted; with no arguments the loop is
   * skipped and it returns true.
   */
  private boolean checkEachSelfPermission(String... permissions) {
    for (String perm : permissions) {
      if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Codes that were not generated here find no listener, and then only the removal below runs.
    PermissionsResultListener listener = mPermissionCallback.get(requestCode);
    if (listener != null) {
      // An empty result array, which Android delivers when the request is interrupted, counts as a
      // denial of every requested permission.
      if (grantResults.length == 0) {
        listener.onPermissionDenied(permissions);
      } else {
        List<String> denies = new ArrayList<>();
        // Collects only the refused permissions, so onPermissionDenied receives the subset that
        // failed, not the whole request.
        for (int i = 0; i < permissions.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            denies.add(permissions[i]);
          }
        }

        if (denies.isEmpty()) {
          listener.onPermissionGranted();
        } else {
          listener.onPermissionDenied(denies.toArray(new String[0]));
        }
      }
    }

    // The entry is removed even when no listener was found, so each request code resolves at most
    // once.
    mPermissionCallback.remove(requestCode);
  }

  /**
   * Resume and pause are forwarded from the matching lifecycle methods, and leave is forwarded
   * from finish.
   */
  public interface ActivityLifeObserve {
    void onActivityResume();

    void onActivityPause();

    void onActivityLeave();
  }

  /**
   * Stands in for the real SlidrInterface, so lock state set before attachment, or across a
   * re-attachment, is not lost.
   */
  public static class SlidrInterfaceWrapper implements SlidrInterface {
    private static final String TAG = "SlidrInterfaceWrapper";

    public SlidrInterface getBase() {
      return base;
    }

    /**
     * The new base is brought to the stored lock state before it is kept, so a lock requested
     * earlier still holds after attachment.
     */
    public void setBase(SlidrInterface base) {
      if (base != null) {
        if (locked) {
          base.lock();
        } else {
          base.unlock();
        }
      }
      this.base = base;
    }

    public SlidrInterface base;

    private boolean locked;

    /**
     * The locked flag is recorded even when no base exists yet, so setBase locks the instance
     * attached later; repeated calls return early.
     */
    @Override public void lock() {
      if (locked) {
        return;
      }
      locked = true;

      if (base == null) {
        Log.e(TAG,
            "lock: cannot find SlidrInterface,please check com.norvarel.qkbase.view.activity.BaseActivity::configSlidr()"
                + " or initSlide() on your extends");
        return;
      }
      base.lock();
    }

    /**
     * Unlocking with no base only clears the flag, and unlike lock it logs nothing.
     */
    @Override public void unlock() {
      if (!locked) {
        return;
      }
      locked = false;

      if (base == null) {
        return;
      }
      base.unlock();
    }
  }
}
