/*
 * Records every activity lifecycle callback except save-instance-state as an ActivityBehaviorItem
 * and hands it to BehaviorRecordManager.addBehavior. On create and destroy it appends a thread
 * count and a memory reading to the item's extra. On create it also first appends the intent
 * extras that match the registered URL keys. When a thread monitor listener is set, the create
 * readings are kept for each activity instance and paired with the destroy readings, and the
 * joined model goes to the listener on destroy. The listener and the URL keys arrive through
 * package-private setters that BehaviorRecordManager calls.
 */
package com.norvarel.behavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.behavior.item.ActivityBehaviorItem;
import com.norvarel.behavior.item.ActivityThreadModel;
import com.norvarel.behavior.utils.BehaviorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private OnThreadMonitorListener mThreadMonitorListener;
    /**
     * Created lazily on the first setUrlKey, so null means no keys are registered. Duplicates are
     * kept, so a key added twice appends its value twice.
     */
    private List<String> urlKeys;//需要记录的url
    /**
     * Keyed by Activity instance, so two live instances of one class are tracked separately. Each
     * entry is removed when its activity is destroyed.
     */
    private HashMap<Activity, ActivityThreadModel> mActivityThreadCount;//创建页面的线程数

    void setUrlKey(String urlKey) {
        if (urlKeys == null)
            urlKeys = new ArrayList<>();
        urlKeys.add(urlKey);
    }

    void setOnThreadMonitorListener(OnThreadMonitorListener listener) {
        mThreadMonitorListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addBehaviorItem(activity, ActivityBehaviorItem.CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addBehaviorItem(activity, ActivityBehaviorItem.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addBehaviorItem(activity, ActivityBehaviorItem.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        addBehaviorItem(activity, ActivityBehaviorItem.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        addBehaviorItem(activity, ActivityBehaviorItem.STOP);
    }

    /**
     * Saving state adds no record.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        addBehaviorItem(activity, ActivityBehaviorItem.DESTROY);
    }

    /**
     * 记录每个生命周期的发生和跳转的参数
     */
    private void addBehaviorItem(Activity activity, String lifecycle) {
        // Stays empty for start, resume, pause and stop, so those items carry no extra.
        StringBuffer extra = new StringBuffer();
        //创建页面,非后台回到前台的生命周期
        if (lifecycle.equals(ActivityBehaviorItem.CREATE) && activity.getIntent() != null) {
            //记录外链url
            if (urlKeys != null && urlKeys.size() > 0) {
                // Matching values are joined with no separator, in the order the keys were
                // registered. For example, keys "url" and "link" with values "a" and "b" give
                // "ab", and the thread text follows directly after.
                for (String urlKey : urlKeys) {
                    Bundle bundle = activity.getIntent().getExtras();
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString(urlKey)))
                        extra.append(bundle.getString(urlKey));
                }
            }
            getThreadExtra(activity, lifecycle, extra);
        } else if (lifecycle.equals(ActivityBehaviorItem.DESTROY)) {
            getThreadExtra(activity, lifecycle, extra);
        }

        // activity.toString() is passed as the id, and BehaviorItem.getId later keeps only the
        // part after '@'.
        ActivityBehaviorItem.Builder builder = new ActivityBehaviorItem.Builder(activity.getClass().getSimpleName(), activity.toString(), lifecycle);
        // TextUtils.isEmpty takes a CharSequence, so the StringBuffer is checked directly.
        if (!TextUtils.isEmpty(extra))
            builder.extra(extra.toString());
        BehaviorRecordManager.addBehavior(builder.create());
    }

    /**
     * 记录线程数和内存
     */
    private StringBuffer getThreadExtra(Activity activity, String lifecycle, StringBuffer extra) {
        // Appends, for example, "Threads=42--" followed by the text from BehaviorUtils.getMemory.
        extra.append("Threads=");
        int thread = BehaviorUtils.getFileThreads();
        // The monitor gets the same thread count that is written into the extra.
        this.threadMonitor(activity, lifecycle, thread);
        extra.append(thread);
        extra.append("--");
        extra.append(BehaviorUtils.getMemory());
        return extra;
    }

    /**
     * 线程数内存监测回调
     */
    private void threadMonitor(final Activity activity, String lifecycle, int thread) {
        // Nothing is stored without a listener, so an activity created before a listener was set
        // is never reported.
        if (mThreadMonitorListener == null)
            return;
        if (mActivityThreadCount == null)
            mActivityThreadCount = new HashMap<>();
        if (lifecycle.equals(ActivityBehaviorItem.CREATE)) {
            ActivityThreadModel activityThreadModel = new ActivityThreadModel();
            activityThreadModel.setActivityName(activity.getClass().getSimpleName());
            activityThreadModel.setCreateCount(thread);
            activityThreadModel.setCreateMemory(BehaviorUtils.getUsedMemory());
            mActivityThreadCount.put(activity, activityThreadModel);
        } else if (lifecycle.equals(ActivityBehaviorItem.DESTROY)) {
            // remove keeps entries from outliving their activity, and a destroy with no matching
            // create skips the callback.
            ActivityThreadModel activityThreadModel = mActivityThreadCount.remove(activity);
            if (activityThreadModel != null) {
                activityThreadModel.setDestroyCount(thread);
                activityThreadModel.setDestroyMemory(BehaviorUtils.getUsedMemory());
                mThreadMonitorListener.onThreadMonitor(activityThreadModel);
            }
        }
    }
}
