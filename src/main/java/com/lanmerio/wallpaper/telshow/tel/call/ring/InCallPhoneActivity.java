/*
 * Full-screen call screen built entirely in code, with no layout XML. It shows a head image,
 * contact name, carrier and region line and a status line, plus either answer/reject buttons while
 * ringing or a hang-up button and two rows of call controls when dialing or connected. It
 * subscribes to InCallPresenter in onCreate and reacts to its state changes. INCALL refills the
 * views in place and starts a per-second duration timer, while NO_CALLS stops the ringtone,
 * finishes the activity when CallList is empty and shows the end card. Taps are routed by view tag
 * through one onClick to TelecomAdapter, and page views, clicks and usage time go to ReportUtils.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PhoneUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.RomUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.TelecomCallUtil;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.KeyBoardView;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.PhoneAccountSelectedDialog;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.RingPhoneCallEndHelper;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The mode is chosen by two flags: mIsOutGoing from the launch intent and mIsInCall from presenter
 * state, combined in isRing. Both the layout builders and the report page name depend on them.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallPhoneActivity extends AppCompatActivity implements View.OnClickListener, InCallPresenter.InCallStateListener{
    /**
     * Intent boolean extra read by doIntent. True selects the dialing layout and the outgoing
     * report page; a missing extra counts as incoming.
     */
    public static String FLAG_OUT_GOING = "flag_out_going";
    private String TAG = "PhoneCallService";
    private FrameLayout mRootView;
    private LinearLayout mFunctionView;
    private RelativeLayout mRingButtonView;
    private KeyBoardView mKeyBoard;
    private String phoneNumber;
    private FrameLayout mContainer;
    /**
     * Created one message-loop turn after onCreate and only for logged-in users. Otherwise it
     * stays null, and showCard does nothing.
     */
    private RingPhoneCallEndHelper mCallEndHelper;
    private boolean mIsOutGoing;
    /**
     * Per-second duration ticker, non-null only between startTimer and stopTimer.
     */
    private Timer onGoingCallTimer;
    /**
     * Seconds since the call connected, incremented on the UI thread and reset to zero by
     * stopTimer.
     */
    private int callingTime;
    private PhoneAccountSelectedDialog mSelectPhoneAccoutDialog;
    /**
     * elapsedRealtime of the last onResume, zeroed once onStop has reported it, so a stop without
     * a fresh resume reports nothing.
     */
    private long mCpuResumeTime;
    /**
     * Set when the presenter reports INCALL. From then on isRing is false, so rebuilt views use
     * the connected layout.
     */
    private boolean mIsInCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreate PhoneCallActivity");
        super.onCreate(savedInstanceState);
        // Registers with the presenter before any view exists. onStateChange may therefore fire
        // before showView has run.
        InCallPresenter.getInstance().updateActivity(this);
        InCallPresenter.getInstance().addListener(this);
        // Must precede the view builders, because getNumberView, getNumberLocal and getRingType
        // all read phoneNumber.
        initData();
        initRootView();
        setContentView(mRootView);
        // Sets mIsOutGoing, which the layout builders read through isRing, so it must come after
        // initData and initRootView but before any layout decision.
        doIntent(getIntent());
        // Comes after doIntent, because wakeUpAndUnlock and the report page name both read
        // mIsOutGoing.
        weakUp();
        //noinspection Convert2Lambda
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (UserInfoManager.hasLogin()) {
                    mCallEndHelper = new RingPhoneCallEndHelper(InCallPhoneActivity.this);
                }
            }
        });
        InCallPresenter.getInstance().setExcludeFromRecents(false);
    }

    /**
     * Creates the root frame with the calling background only once. Later calls only empty it, so
     * the same root stays set as the content view.
     */
    private void initRootView() {
        if (mRootView != null) {
            mRootView.removeAllViews();
            return;
        }
        mRootView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setBackground(getResources().getDrawable(R.drawable.ring_bg_phone_calling));
        mRootView.setLayoutParams(params);
    }

    /**
     * Rebuilds the screen as three stacked full-size layers. The info and controls come first,
     * then an empty container for the dial pad, then the bottom buttons drawn on top.
     */
    private void showView() {
        mRootView.removeAllViews();
        initFunctionView();
        initRingButtonView();
        mRootView.addView(mFunctionView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A new container is made on every rebuild, so whatever clickKeyBoard put in the previous
        // one is no longer in the hierarchy.
        mContainer = new FrameLayout(this);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(mContainer);
        mRootView.addView(mRingButtonView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empties and refills the existing instance instead of replacing it, so it keeps its place in
     * mRootView when onStateChange refills it without calling showView.
     */
    private void initFunctionView() {
        if (mFunctionView != null) {
            mFunctionView.removeAllViews();
        } else {
            mFunctionView = new LinearLayout(this);
        }
        mFunctionView.setOrientation(LinearLayout.VERTICAL);
        mFunctionView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFunctionView.addView(getHeadView());
        mFunctionView.addView(getNumberView());
        mFunctionView.addView(getNumberLocal());
        // The status line reads "incoming call" while ringing and "calling" otherwise. getRingType
        // tags it so the timer can later overwrite it with the duration.
        mFunctionView.addView(getRingType(isRing()?"来电":"正在呼叫"));
        // Control rows appear only when not ringing, that is outgoing or connected. Each tag
        // string is what onClick matches to pick the action.
        if (!isRing()) {
            LinearLayout functionbtn = getFunctionView(new String[]{"　静音　", "拨号键盘", "　免提　"},
                new int[]{R.drawable.ring_selector_mute, R.drawable.ring_selector_dialpad, R.drawable.ring_selector_speaker},
                new String[]{"mute", "key", "speaker"});
            ((LinearLayout.LayoutParams) functionbtn.getLayoutParams()).topMargin = ScreenUtil.dip2px(200);
            mFunctionView.addView(functionbtn);
            LinearLayout functionbtn2 = getFunctionView(new String[]{"添加通话", "　保持　", "　录音　"},
                new int[]{R.drawable.ring_selector_add_call, R.drawable.ring_selector_hold, R.drawable.ring_selector_record},
                new String[]{"addCall", "hold", "record"});
            ((LinearLayout.LayoutParams) functionbtn2.getLayoutParams()).topMargin = ScreenUtil.dip2px(50);
            mFunctionView.addView(functionbtn2);
        }
    }

    /**
     * Like initFunctionView, it empties and refills the same instance, so a refill from
     * onStateChange keeps it attached.
     */
    private void initRingButtonView() {
        if (mRingButtonView != null) {
            mRingButtonView.removeAllViews();
        } else {
            mRingButtonView = new RelativeLayout(this);
        }
        getRingOutButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doIntent(intent);
    }

    /**
     * Shared by onCreate and onNewIntent, so a relaunch updates mIsOutGoing before re-rendering. A
     * null intent changes nothing.
     */
    private void doIntent(Intent intent) {
        if (intent != null) {
            mIsOutGoing = intent.getBooleanExtra(FLAG_OUT_GOING, false);
            // Views are built only if CallList already holds a call; otherwise the root stays
            // empty at this point.
            if (CallList.getInstance().getFirstCall() != null) {
                showView();
            }
            // Runs whether or not the views were built.
            maybeShowAccoutSelectionDialog();
        }
    }

    /**
     * Returns false when CallList has no call waiting for a phone account; otherwise it shows the
     * picker dialog and returns true. doIntent ignores the result.
     */
    private boolean maybeShowAccoutSelectionDialog() {
        DialerCall call = CallList.getInstance().getWaitingForAccountCall();
        if (call == null) {
            return false;
        }
        Bundle extras = call.getIntentExtras();
        ArrayList<PhoneAccountHandle> accountHandles = null;
        if (extras != null) {
            accountHandles = extras.getParcelableArrayList("selectPhoneAccountAccounts");
        }else {
            accountHandles = new ArrayList<>();
        }
        mSelectPhoneAccoutDialog = new PhoneAccountSelectedDialog();
        // A chosen account is handed to TelecomAdapter and the dialog closes. A null choice
        // disconnects the waiting call instead.
        mSelectPhoneAccoutDialog.setOnItemClickListener(accountHandle -> {
            if (accountHandle != null) {
                TelecomAdapter.getInstance().openPhoneAccout(accountHandle);
                dissPendingDialog();
            } else {
                call.disconnect();
            }
        });
        mSelectPhoneAccoutDialog.show(getSupportFragmentManager(), "phone");
        return true;
    }

    /**
     * Dismisses only while the dialog is visible; dismissAllowingStateLoss avoids the fragment
     * exception if state was already saved. The field is cleared only on that path.
     */
    public void dissPendingDialog(){
        if (mSelectPhoneAccoutDialog != null && mSelectPhoneAccoutDialog.isVisible()) {
            mSelectPhoneAccoutDialog.dismissAllowingStateLoss();
            mSelectPhoneAccoutDialog = null;
        }
    }

    /**
     * Returns new wrap-content params on each call, so callers can set margins without affecting
     * other views.
     */
    private LinearLayout.LayoutParams getLayoutParam() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View getHeadView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ring_call_head);
        LinearLayout.LayoutParams buttonLayoutParams = getLayoutParam();
        buttonLayoutParams.topMargin = ScreenUtil.dip2px(62);
        imageView.setLayoutParams(buttonLayoutParams);
        return imageView;
    }

    private TextView getNumberView() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(20);
        LinearLayout.LayoutParams buttonLayoutParams = getLayoutParam();
        buttonLayoutParams.topMargin = ScreenUtil.dip2px(8);
        textView.setLayoutParams(buttonLayoutParams);
        // Shows whatever PhoneUtils resolves for the number captured in initData.
        String contactName = PhoneUtils.getContactName(this, phoneNumber);
        textView.setText(contactName);
        return textView;
    }

    private TextView getNumberLocal() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(12);
        LinearLayout.LayoutParams buttonLayoutParams = getLayoutParam();
        buttonLayoutParams.topMargin = ScreenUtil.dip2px(6);
        textView.setLayoutParams(buttonLayoutParams);
        String carrierAndGeo = TelecomCallUtil.getCarrierAndGeo(phoneNumber);
        textView.setText(carrierAndGeo);
        return textView;
    }

    /**
     * Returns the status TextView alone, or inside a horizontal row after a card badge when
     * TelecomCallUtil finds a card number. The "ringType" tag stays on the TextView either way, so
     * findViewWithTag on mFunctionView still reaches it.
     */
    private View getRingType(String type) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(11);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams buttonLayoutParams = getLayoutParam();
        buttonLayoutParams.topMargin = ScreenUtil.dip2px(2);
        textView.setLayoutParams(buttonLayoutParams);
        textView.setText(type);
        textView.setTag("ringType");

        if (!TextUtils.isEmpty(TelecomCallUtil.getCardNumber(this, phoneNumber))) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView cardType = new TextView(this);
            cardType.setBackground(getResources().getDrawable(R.drawable.ring_card_bb));
            cardType.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(10);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(cardType);
            linearLayout.addView(textView);
            return linearLayout;
        } else {
            return textView;
        }
    }

    /**
     * Builds one horizontal row of equally weighted buttons and returns null when the name and
     * icon arrays differ in length. The tag array must be at least as long as the names.
     * LinearLayout params are set here so callers can cast them and set topMargin.
     */
    private LinearLayout getFunctionView(String[] fun_names, int[] fun_res, String[] tag) {
        if (fun_names.length != fun_res.length) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = ScreenUtil.dip2px(20);
        linearLayout.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < fun_names.length; i++) {
            // Zero width with weight 1 splits the padded row width evenly; with three items each
            // column gets a third.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            linearLayout.addView(getFunctionButton(fun_names[i], fun_res[i], tag[i]), layoutParams);
        }
        return linearLayout;
    }

    /**
     * Stacks an icon above a label. Only the icon carries the tag and the click listener, so
     * onClick receives the ImageView, whose activated state the mute and speaker handlers set.
     */
    private View getFunctionButton(String name, int res, String tag) {

        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView btn_image = new ImageView(this);
        btn_image.setTag(tag);
        int size = ScreenUtil.dip2px(28);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(size, size);
        btn_image.setImageResource(res);
        btn_image.setOnClickListener(this);
        TextView btn_text = new TextView(this);
        btn_text.setTextColor(getResources().getColor(R.color.white));
        btn_text.setTextSize(14);
        btn_text.setText(name);
        LinearLayout.LayoutParams textLayoutParams = getLayoutParam();
        textLayoutParams.topMargin = ScreenUtil.dip2px(2);
        rootView.addView(btn_image, buttonLayoutParams);
        rootView.addView(btn_text, textLayoutParams);
        return rootView;
    }

    /**
     * Uses the same isRing test as initFunctionView, so the top and bottom halves always agree on
     * the mode.
     */
    private void getRingOutButton() {
        if (isRing()) {
            getRingButton();
        } else {
            getOutButton();
        }
    }

    /**
     * Ringing layout: hang-up at the bottom left and answer at the bottom right, each 80dp in from
     * its edge and 50dp up.
     */
    private void getRingButton() {
        int margin_bottom = ScreenUtil.dip2px(50);
        int margin_left = ScreenUtil.dip2px(80);
        //添加挂断按钮
        ImageView hand_up = new ImageView(this);
        hand_up.setOnClickListener(this);
        hand_up.setImageResource(R.drawable.ring_bg_hand_up);
        hand_up.setTag("hand");
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParams.leftMargin = margin_left;
        btnLayoutParams.bottomMargin = margin_bottom;

        //接听按钮
        ImageView pick_up = new ImageView(this);
        pick_up.setOnClickListener(this);
        pick_up.setImageResource(R.drawable.ring_bg_pick_up);
        pick_up.setTag("pick");
        RelativeLayout.LayoutParams btnPickUpLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnPickUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnPickUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnPickUpLayoutParams.rightMargin = margin_left;
        btnPickUpLayoutParams.bottomMargin = margin_bottom;

        mRingButtonView.addView(hand_up, btnLayoutParams);
        mRingButtonView.addView(pick_up, btnPickUpLayoutParams);
    }

    /**
     * Dialing or connected layout: a centered hang-up button and a "hide" label to its right. The
     * label starts gone and is shown only while the dial pad is open.
     */
    private void getOutButton() {
        //添加挂断按钮
        ImageView hand_up = new ImageView(this);
        hand_up.setOnClickListener(this);
        hand_up.setTag("hand");
        // RIGHT_OF refers to siblings by id, so the hang-up button needs a generated id before the
        // label's rule is built.
        hand_up.setId(View.generateViewId());
        hand_up.setImageResource(R.drawable.ring_bg_hand_up);
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLayoutParams.bottomMargin = ScreenUtil.dip2px(50);

        TextView hide_keyboard = new TextView(this);
        hide_keyboard.setTextColor(getResources().getColor(R.color.white));
        hide_keyboard.setTextSize(12);
        hide_keyboard.setText("隐藏");
        hide_keyboard.setTag("hide");
        hide_keyboard.setOnClickListener(this);
        RelativeLayout.LayoutParams btnPickUpLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnPickUpLayoutParams.addRule(RelativeLayout.RIGHT_OF, hand_up.getId());
        btnPickUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnPickUpLayoutParams.leftMargin = ScreenUtil.dip2px(18);
        btnPickUpLayoutParams.bottomMargin = ScreenUtil.dip2px(60);

        mRingButtonView.addView(hand_up, btnLayoutParams);
        mRingButtonView.addView(hide_keyboard, btnPickUpLayoutParams);
        hide_keyboard.setVisibility(View.GONE);
    }

    /**
     * The number of the first call, read once in onCreate. A later call or a new intent does not
     * refresh it.
     */
    private void initData() {
        phoneNumber = TelecomAdapter.getInstance().getFirstCallNum();
    }

    private void showCard() {
        if (mCallEndHelper != null) {
            mCallEndHelper.show();
        }
    }

    /**
     * Hides the navigation bar with sticky immersive flags, forces the screen on, lifts the window
     * over the keyguard, and reports the page view.
     */
    private void weakUp() {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wakeUpAndUnlock();
        showReport();
    }

    /**
     * Ringing means not launched as outgoing and not yet connected. An incoming call gives true
     * before INCALL and false after it.
     */
    private boolean isRing() {
        return !mIsOutGoing && !mIsInCall;
    }

    /**
     * Reports the page view and an app_start event typed cold or warm from a stored flag. The flag
     * is then cleared, so later launches report warm until something sets it again.
     */
    private void showReport() {
        ReportUtils.onPageShowImmediate(parsePage());
        MapUtils params = MapUtils.init().put("type", MmkvUtil.getInstance().getBoolean("key_start_mode_is_cold") ? "cold" : "warm").put("context", "call");
        ReportUtils.onEvent(parsePage(), "app_start", params.build());
        MmkvUtil.getInstance().putBoolean("key_start_mode_is_cold", false);
    }

    /**
     * Decided only by the launch flag, so a connected incoming call still reports as the incoming
     * page.
     */
    private String parsePage() {
        return mIsOutGoing ? "phone_outgoing_call" : "phone_incoming_call";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses elapsed realtime, so the measured time ignores wall-clock changes.
        mCpuResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports only when a resume timestamp exists, then zeroes it so a repeated stop does not
        // report twice.
        if (mCpuResumeTime > 0) {
            ReportUtils.onPageUseTimeEventImmediate(parsePage(), "page_use_time", mCpuResumeTime);
        }
        mCpuResumeTime = 0;
    }

    /**
     * If the screen is off, an incoming call starts the stored ringing video over the content view
     * when this app is the default dialer. In that case a partial wake lock is also acquired with
     * a 10-second timeout and released right away. Whatever the screen state, the window is then
     * allowed over the lock screen and a keyguard dismissal is requested.
     */
    public void wakeUpAndUnlock() {
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mPowerManager == null) {
            return;
        }
        if (!mPowerManager.isScreenOn()) {
            if (!mIsOutGoing && PhoneUtils.isDefaultPhoneCallApp(this)) {
                RingVideoManager.getInstance().playVideo(this, MmkvUtil.getInstance().getString("key_mp4_path"), (ViewGroup) findViewById(android.R.id.content));
            }
            // 获取 PowerManager.WakeLock 对象，最后的是 LogCat 里用的 Tag
            PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "TAG");
            wakeLock.acquire(10000);
            wakeLock.release();
        }

        // API 27 and up use the activity methods and KeyguardManager, and older versions use the
        // matching window flags. A missing KeyguardManager only skips the dismiss request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                return;
            }
            keyguardManager.requestDismissKeyguard(this, null);
        } else {
            Window window = getWindow();
            //这个 Flag 的作用是当锁屏时，这个 Activity 出现在锁屏界面之上
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                //点亮屏幕，解开锁屏
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    @Override
    public void onClick(View v) {
        // Untagged views are ignored. Every tagged view built here holds a String tag, which the
        // cast below relies on.
        if (v.getTag() == null) {
            return;
        }
        String tag = (String) v.getTag();
        if ("hand".equals(tag)) {
            rejectRing();
        }else if ("pick".equals(tag)) {
            answerRing();
        }else if ("mute".equals(tag)) {
            clickMute(v);
        }else if ("key".equals(tag)) {
            clickKeyBoard(v);
        }else if ("speaker".equals(tag)) {
            clickSpeaker(v);
        }else if ("call".equals(tag)) {
            clickAddCall(v);
        }else if ("hold".equals(tag)) {
            clickHold(v);
        }else if ("record".equals(tag)) {
            clickRecord(v);
        }else if ("hide".equals(tag)) {
            hideKeyBoard(v);
         }

    }

    /**
     * Answers through TelecomAdapter and drops the ringing video. The layout switches to the
     * connected controls only when the presenter later reports INCALL.
     */
    private void answerRing() {
        TelecomAdapter.getInstance().answer();
        RingVideoManager.getInstance().release();
        reportClickPickUp();
    }

    private void showPhoneSelect() {

    }

    /**
     * Serves both rejecting a ringing call and hanging up. The ringtone and timer stop at once,
     * without waiting for the presenter to confirm, and stopTimer also zeroes the duration.
     */
    private void rejectRing() {
        RingToneManager.getInstance().stopRing();
        TelecomAdapter.getInstance().disconnectCall();
        stopTimer();
        reportClickHandUp();
    }

    private void reportClickHandUp() {
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init().put("type", "phone_hand_up").build());
    }

    private void reportClickPickUp() {
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init().put("type", "phone_pick_up").build());
    }

    private void clickAddCall(View v) {

    }

    /**
     * The icon's activated state is set from the speaker state TelecomAdapter returns, so its
     * selector drawable shows on or off.
     */
    private void clickSpeaker(View v) {
        if (v != null) {
            v.setActivated(TelecomAdapter.getInstance().setSpeaker());
            ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init().put("type", "phone_speaker").build());
        }
    }

    private void clickHold(View v) {

    }

    /**
     * Creates one dial pad and reuses it, emptying the container before adding the pad. The pad
     * then replaces the function view and the "hide" label appears; that label exists only in the
     * non-ringing button layer, hence the null check.
     */
    private void clickKeyBoard(View v) {
        if (mKeyBoard == null) {
            mKeyBoard = new KeyBoardView(this);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mContainer.addView(mKeyBoard);
        mKeyBoard.setVisibility(View.VISIBLE);
        mFunctionView.setVisibility(View.GONE);
        TextView hide_keyboard = (TextView) mRingButtonView.findViewWithTag("hide");
        if (hide_keyboard != null) {
            hide_keyboard.setVisibility(View.VISIBLE);
        }
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init().put("type", "phone_keypad").build());
    }

    private void clickRecord(View v) {

    }

    /**
     * Reverses clickKeyBoard. Here v is the "hide" label itself, so it hides itself.
     */
    private void hideKeyBoard(View v) {
        mKeyBoard.setVisibility(View.GONE);
        mFunctionView.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }

    /**
     * Unlike clickSpeaker, the click report is sent even when v is null.
     */
    private void clickMute(View v) {
        if (v != null) {
            v.setActivated(TelecomAdapter.getInstance().mute());
        }
        ReportUtils.onClickImmediate(parsePage(), "page_click_btn", MapUtils.init().put("type", "phone_mute").build());
    }

    private void changeImageActive(ImageView imageView) {
        if (imageView != null && imageView instanceof  ImageView) {
            imageView.setActivated(!imageView.isActivated());
        }
    }

    /**
     * Ticks every 1000 ms from time zero on the Timer's background thread, and each update is
     * posted to the UI thread because views may only be changed there. The first tick already
     * shows 00:01, since the counter is incremented before display.
     */
    private void startTimer() {
       onGoingCallTimer = new Timer();
        onGoingCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        callingTime++;
                        // Looked up by tag on every tick because initFunctionView may have
                        // replaced the TextView since the timer started.
                        TextView ringType = (TextView) mFunctionView.findViewWithTag("ringType");
                        if (ringType != null) {
                            ringType.setText(getCallingTime());
                        }
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Formats as MM:SS with zero padding: 125 seconds gives min 2 and s 5, so "02:05". Minutes
     * never roll into hours, so 3600 seconds shows "60:00".
     */
    private String getCallingTime() {
        int min = callingTime/60;
        int s = callingTime%60;
        return (min<10?"0"+min:min) + ":" + (s<10?"0"+s:s);
    }


    /**
     * Cancelling also drops the reference, so repeated calls only zero the counter again.
     */
    private void stopTimer() {
        if (onGoingCallTimer != null) {
            onGoingCallTimer.cancel();
            onGoingCallTimer = null;
        }
        callingTime = 0;
    }

    /**
     * NO_CALLS ends the screen. INCALL stops the ringtone, marks the call connected and refills
     * both layouts in place, so the connected controls replace the answer buttons.
     */
    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallList callList) {
        if (newState == InCallPresenter.InCallState.NO_CALLS) {
            endCall();
        }
        if (newState == InCallPresenter.InCallState.INCALL) {
            RingToneManager.getInstance().stopRing();
            mIsInCall = true;
            initFunctionView();
            initRingButtonView();
            // The duration timer is skipped when RomUtils.checkIsOnePlusRom returns true, and the
            // status line then keeps its text.
            if (!RomUtils.checkIsOnePlusRom()) {
                startTimer();
            }
        }
    }

    private boolean isOutGoing(int state) {
        return  state == 1 || state == 4 || state == 9;
    }

    /**
     * Finishes through the presenter only if the activity is not destroyed and CallList has no
     * first call. The end card is shown either way whenever the helper exists.
     */
    private void endCall() {
        RingToneManager.getInstance().stopRing();
        if (!isDestroyed() && CallList.getInstance().getFirstCall() == null) {
            InCallPresenter.getInstance().attempToFinishActivity();
        }
        showCard();
    }

    /**
     * Cancels the notification and stops the video, ringtone and timer before the superclass call,
     * whichever of them this screen had started.
     */
    @Override
    protected void onDestroy() {
        NotificationManager.getInstance().cancel();
        RingVideoManager.getInstance().release();
        RingToneManager.getInstance().stopRing();
        stopTimer();
        super.onDestroy();
    }
}
