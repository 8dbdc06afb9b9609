/*
 * Telecom in-call service that passes its lifecycle and call callbacks to the InCallPresenter
 * singleton. On bind it sets up the presenter with the application context and the shared CallList
 * before the bind intent is inspected, then registers itself with TelecomAdapter. On unbind it
 * releases these in reverse order.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.util.Log;

/**
 * This service is bound to Telecom while there exist calls which Telecom is managing.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallServiceImp extends InCallService {

    private String TAG = "PhoneCallService";

    /**
     * Intent from the latest onBind, passed on to maybeStartRevealAnimation.
     */
    Intent mIntent;

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);
    }

    @Override
    public void onBringToForeground(boolean showDialpad) {
        InCallPresenter.getInstance().onBringToForeground(showDialpad);
    }

    @Override
    public void onCallAdded(Call call) {
        Log.e("QApp start --- ", "onCallAdded");
        // The call is stored in TelecomAdapter before the presenter is told about it.
        TelecomAdapter.getInstance().setCall(call);
        InCallPresenter.getInstance().onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        InCallPresenter.getInstance().onCallRemoved(call);
    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        InCallPresenter.getInstance().onCanAddCallChanged(canAddCall);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("QApp start--- ", "onBind");
        mIntent = intent;
        // setUp must come before maybeStartRevealAnimation, which launches the screen through the
        // context set here.
        InCallPresenter.getInstance().setUp(getApplicationContext(), CallList.getInstance());
        InCallPresenter.getInstance().maybeStartRevealAnimation(mIntent);
        TelecomAdapter.getInstance().setInCallService(this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TelecomAdapter.getInstance().clearInCallService();
        // 服务已解绑，重置等待呼出状态
        InCallPresenter.getInstance().onServiceUnbind();
        // 释放通话列表及界面引用
        InCallPresenter.getInstance().tearDown();

        // Returning false requests no onRebind call when clients bind again.
        return false;
    }
}
