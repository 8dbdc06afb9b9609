/*
 * Plays one template video through a PlayerAttachListManager. onCreate builds the manager and a
 * fixed player config, and onCreateView inflates or reuses the root view. playVideo then wires the
 * config, the converted URL, a TemplateVideoOpController and a player listener into the manager
 * before starting playback. Lifecycle callbacks forward resume, pause and destroy to the manager,
 * and the full-screen flag passes through to the host's ITemplateScreenListener. playVideo needs
 * onCreate and onCreateView to have run, since it uses both the manager and the root view.
 */
package com.lanmerio.wallpaper.shell.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.player.IPlayerSoService;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.open.qbase.videoplayer.PlayerAttachListManager;
import com.norvarel.open.qbase.videoplayer.core.SimpleMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.lanmerio.wallpaper.R;

public class TemplateVideoDetailFragment extends Fragment implements ITemplateOpControllerListener {
    private PlayerConfig playerConfig;
    private PlayerAttachListManager playerAttachListManager;
    /**
     * isResuming and hidden, together with the user-visible hint, make up isFragmentVisible, which
     * gates playback at the first frame.
     */
    private boolean isResuming = false;
    private boolean hidden = false;
    /**
     * Kept across view recreation so onBaseCreateView can return the same inflated tree.
     */
    public View fragmentRootView;

    private ITemplateScreenListener mFullScreenListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerAttachListManager = new PlayerAttachListManager(getContext());
        // Built once per fragment and reused by every playVideo call.
        playerConfig = new PlayerConfig.Builder()
                .setAspectRatio(1)
                .isDebug(AllsparkUtils.isDebugMode())
                .setVersion(0)
                .disableAudioFocus()
                .enableWatchTime()
                .setRecordPlayingStateEnable(false)
                .setP2pEnable(false)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onBaseCreateView(inflater, container, savedInstanceState);
    }

    public void setFullScreenListener(ITemplateScreenListener listener) {
        mFullScreenListener = listener;
    }

    private View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated view, detaching it from its old parent on later calls, since a
        // view can have only one parent and adding it again would throw.
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(R.layout.spark_template_video_player, container, false);
        } else {
            ViewGroup parent = (ViewGroup) fragmentRootView.getParent();
            if (parent != null) {
                parent.removeView(fragmentRootView);
            }
        }
        return fragmentRootView;
    }

    public void playVideo(String mp4) {
        attachPlayer(mp4);
    }

    private void attachPlayer(String videoUrl) {
        // The manager receives the config, the converted URI, the controller, the listener and the
        // container in turn, and go() is called last.
        playerAttachListManager.playerConfig(playerConfig);
        playerAttachListManager.changToNewUri(VideoUrlUtils.convertRemoteUrl(videoUrl));

        // The controller receives this fragment as its full-screen listener and is attached to the
        // template_video_controller container.
        TemplateVideoOpController controller = new TemplateVideoOpController(getContext(), this, 0, 0, 200, true);
        controller.setControlAttachView((FrameLayout) fragmentRootView.findViewById(R.id.template_video_controller));
        playerAttachListManager.attachMediaControl(controller);
        playerAttachListManager.addMediaPlayerListener(new SimpleMediaPlayerListener() {
            @Override
            public void onBeforeInitPlayer() {
                // Before each player initialisation, asks the IPlayerSoService found through
                // QKServiceManager to loadPlayerAllSo.
                QKServiceManager.get(IPlayerSoService.class).loadPlayerAllSo();
            }

            @Override
            public void startPrepare(Uri uri) {

            }

            @Override
            public void onFirstFrameStart() {
                // If the first frame arrives while the fragment is paused, hidden or not
                // user-visible, playback is paused at once so the video does not run off screen.
                if (!isFragmentVisible()) {
                    playerAttachListManager.pause();
                }
            }

            @Override
            public void onMediaPause() {

            }

            @Override
            public void onResumeStart() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onPerformDestroy(boolean resumedIsFinishing) {

            }
        });
        playerAttachListManager.attachView((FrameLayout) fragmentRootView.findViewById(R.id.template_video_container));
        playerAttachListManager.go();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResuming follows the latest resume or pause for isFragmentVisible, and both events are
        // forwarded to the manager.
        isResuming = true;
        playerAttachListManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResuming = false;
        playerAttachListManager.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Records the show/hide state for isFragmentVisible.
        this.hidden = hidden;
    }

    boolean isFragmentVisible() {
        // Any one of not resumed, not user-visible or hidden counts as invisible.
        return isResuming() && getUserVisibleHint() && !hidden;
    }

    private boolean isResuming() {
        return isResuming;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears the player down in three steps: release all videos, release, then destroy.
        if (playerAttachListManager != null) {
            playerAttachListManager.releaseAllVideo();
            playerAttachListManager.release();
            playerAttachListManager.destroy();
        }
    }

    @Override
    public boolean getFullScreenStatus() {
        // Without a host listener the fragment reports windowed mode.
        if (mFullScreenListener != null) {
            return mFullScreenListener.getFullScreenStatus();
        }
        return false;
    }

    @Override
    public void setFullScreenStatus(boolean isFullScreen) {
        // Requests are dropped when no listener has been set.
        if (mFullScreenListener != null) {
            mFullScreenListener.setFullScreenStatus(isFullScreen);
        }
    }
}
