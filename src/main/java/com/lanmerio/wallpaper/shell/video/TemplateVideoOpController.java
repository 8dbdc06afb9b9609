/*
 * Video overlay for a player that switches between a buffering bar and a control bar (play/pause,
 * seek bar, remaining time, fullscreen) as the player reports load, first-frame, progress and
 * completion events through its base controller callbacks. It also acts as the player's intercept,
 * blocking playback when there is no network, when the host is in the background, or, for
 * pre-video, on non-Wi-Fi connections. While attached to a window it receives network change
 * events through EventBus and pauses, resumes or retries playback. Views exist only when the
 * listener constructor runs, and the player must be handed in through setMediaControl before
 * controls respond.
 */
package com.lanmerio.wallpaper.shell.video;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.IMediaIntercept;
import com.norvarel.open.qbase.videoplayer.core.IMediaPlayerControl;
import com.lanmerio.wallpaper.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频控制提示器实现类
 */
public class TemplateVideoOpController extends BaseVideoController implements IMediaIntercept, View.OnClickListener {
    private ClipProgressBar mBufferBar;
    private LinearLayout mControlFuncLayout;
    private ImageView mFuncStartImageView;
    private SeekBar mFuncProgressBarView;
    private TextView mFuncRemainTimeView;
    private ImageView mFuncFullScreenView;
    private Dialog mTrafficTipsDialog;
    private int videoFileSize;
    /**
     * Starts at -1, so the first event with state 1 or 2 counts as a change.
     */
    private int lastNetWorkState = -1;
    private ITemplateOpControllerListener mOpControllerListener;
    private ViewGroup controlAttachView;
    private int mTrafficTipsDialogDisplayNum;
    /**
     * While the user drags, the seek bar's 0–100 percent is held here and applied to the player
     * only on release.
     */
    private boolean mSeekBarTrackingTouch = false;
    private int mSeekBarTrackingProgress = 0;
    public int cid = 259;
    public int fp = 21;
    private boolean isPrepared;
    /**
     * Set true at construction and on resume, false on pause. When false, interceptPlay blocks
     * playback and network events are ignored.
     */
    boolean isForeground;
    private boolean isHaveMobiletNetworkWranShortVideo;
    private boolean isTabPage;
    /**
     * The control bar and progress updates appear only for videos longer than 15000 ms.
     */
    private static final int MINIMUM_VIDEO_DURATION = 15 * 1000;//15秒

    public TemplateVideoOpController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the only constructor that builds the views. The fields are assigned before initView
     * so refreshFullScreenView can read the listener.
     */
    public TemplateVideoOpController(@NonNull Context context,ITemplateOpControllerListener opControllerListener, int cid, int fp, int videoFileSize,boolean isTabPage) {
        this(context, null);
        this.mOpControllerListener = opControllerListener;
        this.cid = cid;
        this.fp = fp;
        this.videoFileSize = videoFileSize;
        this.isForeground = true;
        this.isTabPage = isTabPage;
        initView();
    }

    private void initView()
    {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.spark_template_video_control_layout, this, true);

        mBufferBar = findViewById(R.id.template_control_buffer_bar);
        mControlFuncLayout = findViewById(R.id.template_control_func_bar);
        mFuncStartImageView = findViewById(R.id.template_control_start_func_view);
        mFuncProgressBarView = findViewById(R.id.template_control_progress_func_view);
        mFuncRemainTimeView = findViewById(R.id.template_control_remain_time_view);
        mFuncFullScreenView = findViewById(R.id.template_control_fullscreen_func_btn);

        mFuncStartImageView.setOnClickListener(this);
        mFuncFullScreenView.setOnClickListener(this);

        // The player is usually not set yet, so refreshPlayFuncView returns early here and the
        // play icon keeps its layout default.
        refreshFullScreenView();
        refreshPlayFuncView();

        mFuncProgressBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are recorded; setProgress calls from updatePlayDuration are
                // ignored.
                if (mSeekBarTrackingTouch) {
                    mSeekBarTrackingProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeekBarTrackingTouch = true;
                mSeekBarTrackingProgress = 0;
                if (videoControl != null && videoControl.getDuration() > 0) {
                    // Seeds the current percent so a tap without moving seeks back to where
                    // playback was. Example: position 30000 of 60000 gives 50. Multiplying before
                    // dividing stops integer division from truncating to 0.
                    mSeekBarTrackingProgress = (int) ((videoControl.getCurrentPosition() * 100) / videoControl.getDuration());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoControl != null) {
                    // Converts the percent back to a position. Example: duration 60000 at 25 seeks
                    // to 15000.
                    long seekPosition = videoControl.getDuration() * mSeekBarTrackingProgress / 100;
                    videoControl.seekTo(seekPosition);
                }

                mSeekBarTrackingTouch = false;
                mSeekBarTrackingProgress = 0;
            }
        });
    }

    /**
     * 刷新全屏按钮状态
     */
    private void refreshFullScreenView()
    {
        // With no listener, the icon shows the enter-fullscreen image.
        boolean isFullScreen = false;
        if(mOpControllerListener != null)
        {
            isFullScreen = mOpControllerListener.getFullScreenStatus();
        }

        if(isFullScreen)
        {
            mFuncFullScreenView.setImageResource(R.mipmap.munity_template_exit_fullscreen);
        }else
        {
            mFuncFullScreenView.setImageResource(R.mipmap.munity_template_fullscreen);
        }
    }

    /**
     * 刷新播放按钮
     */
    private void refreshPlayFuncView()
    {
        if(videoControl == null)return;

        if(videoControl.isPlaying())
        {
            mFuncStartImageView.setImageResource(R.mipmap.munity_template_stop);
        }else {
            mFuncStartImageView.setImageResource(R.mipmap.munity_template_play);
        }
    }

    @Override
    public void resetView() {
    }

    @Override
    public void startPrepare(Uri videoUri) {
        // The control bar stays hidden until the first frame or a load end shows it again.
        mBufferBar.setVisibility(VISIBLE);
        mControlFuncLayout.setVisibility(GONE);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        refreshPlayFuncView();
    }

    @Override
    public void onFirstFrameStart() {
        mBufferBar.setVisibility(GONE);
        isPrepared = true;
        // Videos of 15 s or less never show the control bar; they show only the buffer bar while
        // loading.
        if(videoControl.getDuration() > MINIMUM_VIDEO_DURATION)
        {
            mControlFuncLayout.setVisibility(VISIBLE);
        }
        refreshPlayFuncView();
    }

    @Override
    public void onLoadStart(int loadType) {
        // Mid-playback buffering hides the controls, and onLoadEnd restores them.
        mBufferBar.setVisibility(VISIBLE);
        mControlFuncLayout.setVisibility(GONE);
        refreshPlayFuncView();
    }

    @Override
    public void onLoadEnd(int loadType) {
        mBufferBar.setVisibility(GONE);
        if(videoControl.getDuration() > MINIMUM_VIDEO_DURATION)
        {
            mControlFuncLayout.setVisibility(VISIBLE);
        }
        refreshPlayFuncView();
    }

    @Override
    public void updatePlayDuration(long percent, long duration) {
        if(duration > MINIMUM_VIDEO_DURATION)
        {
            // percent is the current position in milliseconds, since the remainder is duration
            // minus it. Example: 45000 of 60000 gives progress 75, and 15000 ms remaining shows
            // "-00:15".
            long progress = (percent * 100) / duration;
            mFuncProgressBarView.setProgress((int)progress);

            String remainTime = getRemainTime(duration - percent);

            mFuncRemainTimeView.setText(remainTime);
        }
        refreshPlayFuncView();
    }

    private String getRemainTime(long duration)
    {
        // At 100 ms or less the label reads "- 00:00", with a space that the other formats lack.
        if(duration <= 100) {
            return "- 00:00";
        }

        long second = duration / 1000;
        long minute = second / (60);
        long hour = minute / (60);

        // Adding 100 and dropping the first character zero-pads to two digits, e.g. 7 → "107" →
        // "07"; this works because the value is below 60.
        String minuteStr = String.format("%d", minute % (60) + 100).substring(1);
        String secondStr = String.format("%d", second % 60 + 100).substring(1);

        if(hour == 0)
        {
            return String.format("-%s:%s", minuteStr, secondStr);
        }else {
            // Hours are not padded. Example: 3725000 ms gives second 3725, minute 62, hour 1, and
            // "-1:02:05".
            return String.format("-%s:%s:%s", hour, minuteStr, secondStr);
        }
    }

    @Override
    public void onMediaOnPause() {
        // Going to the background also dismisses any open dialog.
        isForeground = false;
        cancelDialog();
        refreshPlayFuncView();
    }

    @Override
    public void onMediaOnResume() {
        isForeground = true;
        // The buffer animation restarts only if the bar was showing when paused.
        if(mBufferBar != null && mBufferBar.getVisibility() == VISIBLE) {
            mBufferBar.startAnim();
        }
        refreshPlayFuncView();
    }

    @Override
    public boolean interceptPlay(Uri videoUri) {
        //无网络不播放，提示
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtil.shortToast(getResources().getString(R.string.no_network_tips));
            return true;
        }
        return !isForeground;
    }

    @Override
    public boolean interceptPreVideo(Uri videoUri) {
        //如果网络无法连通不播放
        if(!NetworkUtil.isNetworkConnected(getContext()))
        {
            return true;
        }
        return NetworkUtil.isConnectButNotWifi(App.get());
    }

    @Override
    public boolean interceptOrientation(int currentOrientation) {
        // Orientation changes are never intercepted.
        return false;
    }

    @Override
    public ViewGroup interceptControlAttachView() {
        // Stays null until setControlAttachView is called.
        return controlAttachView;
    }

    public void setControlAttachView(ViewGroup v){
        controlAttachView = v;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        // Events received in the background are dropped without updating lastNetWorkState, so the
        // next event after resume is compared with the pre-background state.
        if (!isForeground) {
            return;
        }
        if (event.getState() == lastNetWorkState) {
            return;
        }
        lastNetWorkState = event.getState();
        // 网络断开，暂停播放
        if (lastNetWorkState == 2) {
            // State 2 is treated as a disconnect: the user gets the error toast and playback
            // pauses.
            setIsUnConnectState(true);
            if (videoControl != null) {
                videoControl.pause();
            }
            return;
        } else {
            // 网络恢复，继续播放
            if (lastNetWorkState == 1) {
                if (videoControl != null) {
                    // isPrepared turns true at the first frame. Before that, the player is retried
                    // instead of resumed.
                    if (isPrepared) {
                        videoControl.start();
                    } else {
                        videoControl.retry();
                    }
                    cancelDialog();
                }
                return;
            }
        }
    }

    @Override
    public void setMediaControl(IMediaPlayerControl mediaControl) {
        // The base class is set up first, then this view is registered as the intercept so the
        // player consults interceptPlay and interceptPreVideo. mediaControl must not be null.
        super.setMediaControl(mediaControl);
        mediaControl.setMediaIntercept(this);
    }

    @Override
    public void onError(int what, String description) {
        super.onError(what, description);
        // Shows the same error toast as a network disconnect.
        setIsUnConnectState(false);
        refreshPlayFuncView();
    }

    public void showWarnDialog() {
    }

    private void setIsUnConnectState(boolean isMobile) {
        MsgUtil.shortToast(getResources().getString(R.string.munity_video_error_msg));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registering on attach and unregistering on detach limits network events to while the
        // view is on screen.
        EventBus.getDefault().unregister(this);
        cancelDialog();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    public void cancelDialog() {
        if (mTrafficTipsDialog != null) {
            // The field is cleared only after dismiss succeeds. If dismiss throws, the reference
            // is kept and the exception is printed.
            try {
                mTrafficTipsDialog.dismiss();
                mTrafficTipsDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.template_control_start_func_view)
        {
            // The icon is refreshed even without a player, which leaves it unchanged.
            if(videoControl != null)
            {
                if(videoControl.isPlaying())
                {
                    videoControl.pause();
                }else
                {
                    videoControl.start();
                }
            }
            refreshPlayFuncView();
        }else if(id == R.id.template_control_fullscreen_func_btn)
        {
            if(mOpControllerListener == null)return;

            // The listener owns the fullscreen state; this view only flips it and redraws its icon
            // from the new value.
            boolean currStatus = mOpControllerListener.getFullScreenStatus();

            mOpControllerListener.setFullScreenStatus(!currStatus);

            refreshFullScreenView();
        }
    }
}
