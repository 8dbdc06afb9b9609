/*
 * Wraps the InnoMain SDK in static state shared across the process. init stores the application
 * context, sets the channel, member id and oaid values, and starts the SDK. Its getOpenid callback
 * caches openId, isNew and remark, marks completion, and notifies the init callback and then the
 * callbacks queued by waitInitComplete. The oaid is sent again through changeValueMap after that
 * callback, and also by a listener when it was empty at start. The accessors pass the stored
 * context, so init must run first.
 */
package com.norvarel.open.qbase.inno;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.Option;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.open.utils.MiitHelper;
import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InnoMainHelper {
  private static Context mContext;
  /**
   * isInitComplete becomes true only inside the SDK callback, while hasInit makes later init calls
   * return early.
   */
  private static final AtomicBoolean isInitComplete = new AtomicBoolean(false);
  private static final AtomicBoolean hasInit = new AtomicBoolean(false);
  private static String mOpenId;
  private static int mIsNew;
  private static String mRemark;
  private static final List<Callback> waitCallbacks = Collections.synchronizedList(new ArrayList<Callback>());

  public interface Callback {
    void onComplete(String openId, int isNew, String remark);
  }

  public static final String INNO_MAIN_CALL_BACK_INFO = "inno_main_call_back_info";

  public static void init(@NonNull Context context, @Nullable String memberId, @Nullable final Callback callback, InnoMain.SubChannelReturn scr) {
    // The context is stored before the repeat check, so a repeated init still replaces it even
    // though nothing else happens.
    mContext = context.getApplicationContext();
    //defend for repeat init
    if (hasInit.get()) {
      return;
    }
    hasInit.set(true);
    isInitComplete.set(false);
    // The oaid may still be empty here; the listener registered below covers that case.
    String oaid = JFIdentifierManager.getInstance().getOaid();
    InnoMain.setJSReturnCallback(scr);
    InnoMain.setValueMap("ch", AppUtil.getDtu(mContext));
    InnoMain.setValueMap("member_id", memberId);
    InnoMain.setValueMap("oaid", oaid);
    Option option = new Option();
    option.setbReportJSData(true);
    InnoMain.startInno(mContext, AllsparkUtils.getInnoMainId(), option, new InnoMain.CallBack() {

      @Override
      public void getOpenid(String openId, int isNew, String remark) {
        LogUtils.d("InnoDebug", "openId = " + openId);
        LogUtils.d("Push", "openId = " + openId + ", isNew = " + isNew + ",remark = " + remark);
        mOpenId = openId;
        mIsNew = isNew;
        mRemark = remark;
        // The flag is set before any callback runs, so a callback that calls isInitComplete sees
        // true, and later waitInitComplete calls run at once instead of queueing.
        isInitComplete.set(true);
        notifyComplete(callback);
        for (Callback waitCallback : waitCallbacks) {
          notifyComplete(waitCallback);
        }
        waitCallbacks.clear();
        //update oaid
        Map<String, Object> map = new HashMap<>();
        map.put("action", "oaid");
        map.put("oaid", JFIdentifierManager.getInstance().getOaid());
        InnoMain.changeValueMap(map);
      }
    });
    // The listener is only registered when no oaid was known at start; each result it reports is
    // pushed to the SDK as an "oaid" action.
    if(TextUtils.isEmpty(oaid)) {
      JFIdentifierManager.getInstance().register(new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsResult(String oaid, String oaidType, String oaidExtra) {
          Map<String, Object> map = new HashMap<>();
          map.put("action", "oaid");
          map.put("oaid", oaid);
          InnoMain.changeValueMap(map);
        }

        @Override
        public void onIdsError(long code) {
        }
      });
    }
  }


  /**
   * Runs the callback at once with the cached values if the SDK has answered; otherwise it queues
   * it until getOpenid drains the list.
   */
  public static void waitInitComplete(Callback callback) {
    if (isInitComplete()) {
      notifyComplete(callback);
    } else {
      waitCallbacks.add(callback);
    }
  }

  /**
   * @see InnoMain#loadInfo(Context)
   */
  @Nullable
  public static String loadInfo() {
    return InnoMain.loadInfo(mContext);
  }

  @Nullable
  public static String getluid() {
    return InnoMain.getluid(mContext);
  }

  /**
   * Returns the same value as loadInfo.
   */
  public static String getInnoTK() {
    return InnoMain.loadInfo(mContext);
  }

  /**
   * @see InnoMain#loadTuid(Context)
   */
  @Nullable
  public static String getTuid() {
    return InnoMain.loadTuid(mContext);
  }

  @Nullable
  public static void requestJsString() {
    InnoMain.requestJsString();
  }

  public static boolean isInitComplete() {
    return isInitComplete.get();
  }


  /**
   * A null callback is skipped, so init can be given null.
   */
  private static void notifyComplete(Callback callback) {
    if (callback != null) {
      callback.onComplete(mOpenId, mIsNew, mRemark);
    }
  }

  public static void changeValueMap(Map<String, Object> map) {
    InnoMain.changeValueMap(map);
  }

}
