/*
 * Full-screen call screen for the single call held by TelecomAdapter. It takes the number from the
 * launching intent or the adapter, shows the contact name and formatted number, and reads the
 * adapter's call state once to choose which controls start visible. A Call.Callback registered in
 * initData reacts to later state changes: it shows the in-call controls and starts a per-second
 * duration counter when the call goes active, and it closes the screen when the call disconnects.
 * Clicks send answer, hang-up, mute and speaker-route actions to the adapter and log click events
 * through ReportUtils. onDestroy stops the timer, notification, ring video and ringtone, then
 * tears the adapter down.
 */
package com.lanmerio.wallpaper.telshow.tel.call;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.lanmerio.wallpaper.telshow.tel.call.ring.RingVideoManager;
import com.lanmerio.wallpaper.telshow.tel.call.ring.TelecomAdapter;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PhoneUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.RomUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.KeyBoardView;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.PhoneAccountSelectedDialog;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

import java.util.Timer;
import java.util.TimerTask;

@Route("ring/call_phone")
@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvCallMember;
    private TextView mTvCallNumber;
    private ImageView mIvPickUp;
    private ImageView mIvHangUp;
    private FrameLayout mContainer;
    private String phoneNumber;
    private ConstraintLayout mActionRootView;
    private ImageView mActionSpeaker;
    private ImageView mActionRecord;
    private ImageView mActionKeyPad;
    private ImageView mActionHold;
    private ImageView mActionAddCall;
    private ImageView mActionMute;
    private TextView mTvNumberTwo;
    private KeyBoardView mKeyBoard;
    private TextView mTvHide;
    private String formatPhone;
    private long mCpuResumeTime;
    /**
     * Same tag string as PhoneCallService, so log lines from the activity and the service share
     * one tag.
     */
    private String TAG = "PhoneCallService";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreate PhoneCallActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        // initData must run first, because initView formats and displays phoneNumber, and initData
        // is what sets it.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }

        // A non-empty number from the adapter replaces the intent extra whenever the two differ,
        // so the adapter's view of the call wins.
        String num = TelecomAdapter.getInstance().getPhoneNum();

        if (!TextUtils.isEmpty(num) && !num.equals(phoneNumber)) {
            phoneNumber = num;
        }

        // On STATE_ACTIVE, the callback hides the answer button and shows the controls. It starts
        // the timer unless RomUtils.checkIsOnePlusRom() is true. On disconnecting or disconnected
        // it finishes the activity, skipping finish if the activity is already destroyed.
        TelecomAdapter.getInstance().registerCallBack(new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int state) {
                super.onStateChanged(call, state);
                if (state == Call.STATE_ACTIVE) {
                    mIvPickUp.setVisibility(View.GONE);
                    mActionRootView.setVisibility(View.VISIBLE);
                    if (!RomUtils.checkIsOnePlusRom()) {
                        startTimer();
                    }
                } else if (state == Call.STATE_DISCONNECTED || state == Call.STATE_DISCONNECTING) {
                    if (!isDestroyed()) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Seconds counted by the timer task, rendered as mm:ss by getCallingTime and reset to 0 by
     * stopTimer.
     */
    private int callingTime;
    private Timer onGoingCallTimer;

    private void initView() {

        // Immersive sticky mode with the navigation bar hidden lets the call screen take the whole
        // display; a swipe shows the bars only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mTvCallMember = (TextView) findViewById(R.id.tv_call_member);
        mTvCallNumber = (TextView) findViewById(R.id.tv_call_number);
        mIvPickUp = (ImageView) findViewById(R.id.iv_pick_up);
        mIvHangUp = (ImageView) findViewById(R.id.iv_hand_up);
        mContainer = (FrameLayout) findViewById(R.id.fl_view);
        mTvNumberTwo = (TextView) findViewById(R.id.tv_number_two);
        mKeyBoard = (KeyBoardView) findViewById(R.id.view_key_board);
        mTvHide = (TextView) findViewById(R.id.tv_hide);


        // The contact lookup can return an empty name; the ringing, outgoing and account-selection
        // branches below then fall back to a fixed label.
        String name = PhoneUtils.getContactName(this, phoneNumber);

        mTvCallMember.setText(name);

        formatPhone = formatPhoneNumber(phoneNumber);

        mTvCallNumber.setText(formatPhone);

        // This raw-number line stays in the layout's default visibility until a keypad key is
        // pressed (onKeyBoardClick), and hideKeyBoard hides it again.
        mTvNumberTwo.setText(phoneNumber + " | ");

        mActionRootView = (ConstraintLayout) findViewById(R.id.view_phone_action);
        mActionRootView.setVisibility(View.GONE);
        mActionMute = (ImageView) mActionRootView.findViewById(R.id.iv_phone_mute);
        mActionKeyPad = (ImageView) mActionRootView.findViewById(R.id.iv_phone_keypad);
        mActionSpeaker = (ImageView) mActionRootView.findViewById(R.id.iv_phone_speaker);
        mActionAddCall = (ImageView) mActionRootView.findViewById(R.id.iv_phone_add_call);
        mActionHold = (ImageView) mActionRootView.findViewById(R.id.iv_phone_hold);
        mActionRecord = (ImageView) mActionRootView.findViewById(R.id.iv_phone_record);


        mActionMute.setOnClickListener(this);
        mActionKeyPad.setOnClickListener(this);
        mActionSpeaker.setOnClickListener(this);
        mActionAddCall.setOnClickListener(this);
        mActionHold.setOnClickListener(this);
        mActionRecord.setOnClickListener(this);
        mIvPickUp.setOnClickListener(this);
        mIvHangUp.setOnClickListener(this);
        mTvHide.setOnClickListener(this);

        mKeyBoard.setOnItemClickListener(view -> {
            onKeyBoardClick(view);
        });

        // The state read here decides the starting layout. Ringing shows the answer button.
        // Dialing, connecting or active shows the controls. Select-phone-account shows the
        // controls and opens an account picker. Any other state leaves the controls hidden and the
        // answer button as the layout defines it.
        int status = TelecomAdapter.getInstance().getCallState();

        LogUtils.e("PhoneCallActivity status = " + status);

        if (status == Call.STATE_RINGING) {

            if (TextUtils.isEmpty(name)) {
                mTvCallMember.setText("来电号码");
            }

            mIvPickUp.setVisibility(View.VISIBLE);
        } else if (isOutGoing(status)) {

            if (TextUtils.isEmpty(name)) {
                mTvCallMember.setText("呼叫号码");
            }

            mIvPickUp.setVisibility(View.GONE);
            mActionRootView.setVisibility(View.VISIBLE);

        } else if (status == Call.STATE_SELECT_PHONE_ACCOUNT) {

            if (TextUtils.isEmpty(name)) {
                mTvCallMember.setText("呼叫号码");
            }

            mIvPickUp.setVisibility(View.GONE);
            mActionRootView.setVisibility(View.VISIBLE);

            // The picker's callback receives the chosen account. A non-null handle is passed to
            // openPhoneAccout and the dialog is closed. A null handle disconnects the call and
            // closes this screen.
            PhoneAccountSelectedDialog dialog = new PhoneAccountSelectedDialog();
            dialog.setOnItemClickListener(new PhoneAccountSelectedDialog.OnItemClickListener() {
                @Override
                public void onItemClickListener(PhoneAccountHandle accountHandle) {
                    if (accountHandle != null) {
                        TelecomAdapter.getInstance().openPhoneAccout(accountHandle);
                        dialog.dismissAllowingStateLoss();
                    } else {
                        TelecomAdapter.getInstance().disconnect();
                        finish();
                    }
                }
            });

            dialog.show(getSupportFragmentManager(), "phone");
        }

        // Runs after the views are bound, because wakeUpAndUnlock may play the ring video into
        // mContainer.
        wakeUpAndUnlock();
        showReport();
    }

    private void showReport() {
        ReportUtils.onPageShowImmediate(parsePage());
        MapUtils mapUtils = MapUtils.init();
        // The stored flag marks this start as cold or warm. It is then cleared, so later starts
        // report warm until something sets the flag again.
        String type = MmkvUtil.getInstance().getBoolean("key_start_mode_is_cold") ? "cold" : "warm";
        mapUtils.put("type", type).put("context","call");
        ReportUtils.onEvent(parsePage(), "app_start", mapUtils.build());
        MmkvUtil.getInstance().putBoolean("key_start_mode_is_cold", false);
    }

    /**
     * Only a ringing state counts as incoming. Every other state, including a call that has
     * already ended, reports under the outgoing page name.
     */
    private String parsePage() {
        int status = TelecomAdapter.getInstance().getCallState();
        return status == Call.STATE_RINGING ? "phone_incoming_call" : "phone_outgoing_call";
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * 通话已结束时隐藏挂断、接听按钮
         */
        if (TelecomAdapter.getInstance().getCallState() == -1 || TelecomAdapter.getInstance().getCallState() == Call.STATE_DISCONNECTED) {
            mIvHangUp.setVisibility(View.GONE);
            mIvPickUp.setVisibility(View.GONE);
        }

        // Start time for the page-use report. onStop sends it and then zeroes it, so a second
        // onStop without a new onResume sends nothing.
        mCpuResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mCpuResumeTime > 0) {
            ReportUtils.onPageUseTimeEventImmediate(parsePage(), "page_use_time", mCpuResumeTime);
        }

        mCpuResumeTime = 0;
    }

    /**
     * 唤醒并解锁
     */
    public void wakeUpAndUnlock() {
        //电源管理器
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock wl;
        // Runs only while the screen is off. For a ringing call, and only when this app is the
        // default dialer, it plays the stored ring video into the container. It then acquires a
        // partial wake lock with a 10-second timeout and releases it immediately.
        if (!pm.isScreenOn()) {

            if (TelecomAdapter.getInstance().getCallState() == Call.STATE_RINGING && PhoneUtils.isDefaultPhoneCallApp(this)) {
                RingVideoManager.getInstance().playVideo(this,
                        MmkvUtil.getInstance().getString("key_mp4_path"), mContainer);
            }

            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "TAG");
            wl.acquire(10 * 1000L);
            wl.release();
        }

        //解锁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 the activity's own show-when-locked and turn-screen-on calls plus a
            // keyguard dismiss request are used. Older releases get the equivalent window flags
            // instead.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                return;
            }

            keyguardManager.requestDismissKeyguard(this, null);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Answer and hang-up are matched here. The other branches accept either the icon id or a
        // matching text id, so either view could trigger the same action.
        if (v.getId() == R.id.iv_pick_up) {

            // Answering hides the answer button and stops the ring video at once. The duration
            // timer starts only later, when the callback sees STATE_ACTIVE.
            TelecomAdapter.getInstance().answer();

            mIvPickUp.setVisibility(View.GONE);
            mActionRootView.setVisibility(View.VISIBLE);

            RingVideoManager.getInstance().release();

            reportClickPickUp();

        } else if (v.getId() == R.id.iv_hand_up) {

            // The ringtone is stopped before disconnecting so it ends on the tap rather than
            // waiting for the callback. onDestroy later repeats these stop calls.
            RingToneManager.getInstance().stopRing();
            TelecomAdapter.getInstance().disconnect();

            stopTimer();

            reportClickHandUp();

            finish();

        } else if (id == R.id.iv_phone_mute || id == R.id.tv_mute) {
            clickMute();
        } else if (id == R.id.iv_phone_keypad || id == R.id.tv_keypad) {
            clickKeyBoard();
        } else if (id == R.id.iv_phone_speaker || id == R.id.tv_speaker) {
            clickSpeaker();
        } else if (id == R.id.iv_phone_add_call || id == R.id.tv_add_call) {
            clickAddCall();
        } else if (id == R.id.iv_phone_hold || id == R.id.tv_hold) {
            clickHold();
        } else if (id == R.id.iv_phone_record || id == R.id.tv_record) {
            clickRecord();
        } else if (id == R.id.tv_hide) {
            hideKeyBoard();
        }
    }

    private void reportClickHandUp() {
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init()
                .put("type", "phone_hand_up")
                .build());
    }

    private void reportClickPickUp() {
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init()
                .put("type", "phone_pick_up")
                .build());
    }

    /**
     * Record, hold and add-call only flip the icon's activated state; they send nothing to the
     * call.
     */
    private void clickRecord() {
        changeImageActive(mActionRecord);
    }

    private void clickHold() {
        changeImageActive(mActionHold);
    }

    private void clickAddCall() {
        changeImageActive(mActionAddCall);
    }

    private void clickSpeaker() {
        // The speaker icon's activated flag is the only record of the route. When it is off, audio
        // goes to the speaker; when it is on, audio goes to the earpiece. The flag is flipped
        // after the route is set.
        if (!mActionSpeaker.isActivated()) {
            TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        } else {
            TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_EARPIECE);
        }
        mActionSpeaker.setActivated(!mActionSpeaker.isActivated());

        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init()
                .put("type", "phone_speaker")
                .build());
    }

    private void clickKeyBoard() {
        mKeyBoard.setVisibility(View.VISIBLE);
        mActionRootView.setVisibility(View.GONE);
        mTvHide.setVisibility(View.VISIBLE);

        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init()
                .put("type", "phone_keypad")
                .build());
    }

    private void hideKeyBoard() {
        mKeyBoard.setVisibility(View.GONE);
        mActionRootView.setVisibility(View.VISIBLE);
        mTvHide.setVisibility(View.GONE);

        // Puts back the formatted number that keypad presses replaced with typed digits.
        mTvCallNumber.setText(formatPhone);
        mTvNumberTwo.setVisibility(View.GONE);
    }

    private void clickMute() {
        // Passes the desired new state, the opposite of the current activated flag, and then flips
        // the flag to match.
        TelecomAdapter.getInstance().mute(!mActionMute.isActivated());
        mActionMute.setActivated(!mActionMute.isActivated());

        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init()
                .put("type", "phone_mute")
                .build());
    }

    private void changeImageActive(ImageView imageView) {
        if (imageView != null && imageView instanceof ImageView) {
            imageView.setActivated(!imageView.isActivated());
        }
    }

    private void onKeyBoardClick(View v) {
        mTvNumberTwo.setVisibility(View.VISIBLE);
        // The first key press clears the displayed formatted number; each press then appends its
        // button's label to the typed digits.
        if (formatPhone.equals(mTvCallNumber.getText().toString())) {
            mTvCallNumber.setText(null);
        }
        if (v != null && v instanceof Button) {
            mTvCallNumber.append((((Button) v).getText()));
        }
    }

    private boolean isOutGoing(int status) {
        return status == Call.STATE_DIALING || status == Call.STATE_ACTIVE || status == Call.STATE_CONNECTING;
    }

    private void startTimer() {
        onGoingCallTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once and shows 00:01. Each tick is
        // posted to the UI thread, so callingTime and the label change only on the main thread.
        onGoingCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        callingTime++;
                        mTvCallMember.setText(getCallingTime());
                    }
                });
            }
        }, 0, 1000);
    }

    private String getCallingTime() {
        // Example: callingTime 125 gives minute 2 and second 5, which prints as "02:05". Minutes
        // are padded only below 10, so 6000 seconds prints as "100:00".
        int minute = callingTime / 60;
        int second = callingTime % 60;

        return (minute < 10 ? "0" + minute : minute) + ":" +
                (second < 10 ? "0" + second : second);
    }

    private void stopTimer() {

        // cancel stops future ticks. Clearing the field and the counter lets a later startTimer
        // begin again from 00:00.
        if (onGoingCallTimer != null) {
            onGoingCallTimer.cancel();
            onGoingCallTimer = null;
        }

        callingTime = 0;
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        NotificationManager.getInstance().cancel();
        RingVideoManager.getInstance().release();
        RingToneManager.getInstance().stopRing();
        // Tears down the shared adapter last, after the ring and notification cleanup that runs
        // before it.
        TelecomAdapter.getInstance().destory();
        super.onDestroy();
    }

    /**
     * An 11-character number is split 3-4-4, so "12345678901" becomes "123-4567-8901". Any other
     * length, an empty string or null is returned unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            return phoneNumber.substring(0, 3) + '-' + phoneNumber.substring(3, 7) + '-' + phoneNumber.substring(7);
        }
        return phoneNumber;
    }
}
