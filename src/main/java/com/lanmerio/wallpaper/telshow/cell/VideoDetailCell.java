/*
 * Binds one video item of the detail list from a VideoDetailItemModel, hooks up its action buttons
 * and author avatar, and fetches author, ad and set-count data when the model has no author yet. A
 * VideoPlayHelper handed in from outside is attached to the item's container and controller, and a
 * flag shows or hides the cover images. Both are kept as cell state, so every bind re-applies
 * them. The three set buttons go through the activity-wide reward ad ViewModel, while download
 * calls straight into the hosting activity. Values changed after a fetch or a state change reach
 * the current view through invalidate.
 */
package com.lanmerio.wallpaper.telshow.cell;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.common.databinding.BindingCell;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.databinding.ItemVideoDetailBinding;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.telshow.dialog.VideoDetailTag;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.video.VideoController;
import com.lanmerio.wallpaper.telshow.video.VideoPlayHelper;
import com.lanmerio.wallpaper.utils.UrlUtils;
import com.zhangqiang.celladapter.vh.ViewHolder;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VideoDetailCell extends BindingCell<ItemVideoDetailBinding> {
    /**
     * Whether the two cover images are shown; kept on the cell so a rebind restores whatever
     * hideCover or showCover last set.
     */
    private boolean coverVisible = true;
    private final FragmentActivity activity;
    private final VideoDetailItemModel model;
    /**
     * Player handed in through setVideoPlayHelper; while null, the container is emptied on bind
     * and all gestures are ignored.
     */
    private VideoPlayHelper videoPlayHelper;

    public VideoDetailCell(LifecycleOwner lifecycleOwner, FragmentActivity activity, VideoDetailItemModel model) {
        super(lifecycleOwner, R.layout.item_video_detail);
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ItemVideoDetailBinding dataBinding) {
        dataBinding.setVideoDetailModel(model);

        // Re-applied on every bind from the cell's own fields, so the view shows this cell's
        // player and cover state rather than whatever it last displayed.
        updateVideoPlayerAttachState(dataBinding);
        updateCoverVisible(holder);

        dataBinding.btDownload.setOnClickListener(v -> {
            // Clicks can arrive after the host activity is destroyed; each handler returns early
            // then, because the calls that follow use the activity.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            ReportUtils.onEvent(VideoDetailCell.class.getSimpleName(), "interaction_icon_click", "click", MapUtils.init().put("page", "\u89c6\u9891\u58c1\u7eb8\u9875\u9762")
                    .put("type", "download")
                    .put("contentid", String.valueOf(this.model.getId()))
                    .build()
            );
            ((VideoDetailActivity) activity).downloadFile(this.model.getVideoUrl(), this.model.getVoiceUrl());
        });
        dataBinding.btSetTelShow.setOnClickListener(v -> {
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // The three set buttons make the same call and differ only in the tag string; the ad
            // id, set count and sample avatars come from the model, which loadDetailInfo may have
            // filled in.
            getWatchRewardVideoADViewModel().watchVideoAD(String.valueOf(model.getId()), new VideoDetailTag("set_tel_show", model), model.getRingSetADId(), model.getPersonSetNum(), model.getSampleAvatars());
        });
        dataBinding.btSetAudio.setOnClickListener(v -> {
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            getWatchRewardVideoADViewModel().watchVideoAD(String.valueOf(model.getId()), new VideoDetailTag("set_ring", model), model.getRingSetADId(), model.getPersonSetNum(), model.getSampleAvatars());
        });
        dataBinding.btSetWallPaper.setOnClickListener(v -> {
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            getWatchRewardVideoADViewModel().watchVideoAD(String.valueOf(model.getId()), new VideoDetailTag("set_video_wallpaper", model), model.getRingSetADId(), model.getPersonSetNum(), model.getSampleAvatars());
        });

        dataBinding.ivUserAvatar.setOnClickListener(v -> {
            ReportUtils.onEvent(VideoDetailCell.class.getSimpleName(), "interaction_icon_click", "click", MapUtils.init().put("page",
                    "\u89c6\u9891\u58c1\u7eb8\u9875\u9762").put("type", "support_now")
                    .put("authorId", model.getAuthorId() + "")
                    .build());
            // The author id fills the user_id query of the H5 page, the full_screen and show_bar
            // options are added, and the result is opened with the clicked view's context.
            String url = UrlUtils.buildH5Url(String.format(Locale.getDefault(), "/my/index.html?user_id=%1$s", model.getAuthorId()));
            url = UrlUtils.buildQRuntimeUrl(v.getContext(), url, "full_screen=2&show_bar=0");
            UrlUtils.openOriginUrl(v.getContext(), url);
        });

        // An author id of 0 triggers the detail fetch; setAuthorInfo stores the fetched id, so
        // once it is non-zero, later binds skip the request.
        if (model.getAuthorId() == 0) {
            loadDetailInfo(holder.getView().getContext(), String.valueOf(model.getId()));
        }
    }

    /**
     * ViewModelProviders scopes the ViewModel to the activity, so all cells in that activity share
     * one instance.
     */
    @NotNull
    public WatchRewardVideoADViewModel getWatchRewardVideoADViewModel() {
        return ViewModelProviders.of(activity).get(WatchRewardVideoADViewModel.class);
    }

    /**
     * 加载用户信息
     */
    private void loadDetailInfo(Context context, String videoId) {
        // The request is tied to the cell's lifecycle owner and unwrapped by applyApiResult before
        // onNext runs; author, ad and members update the model only when present, while the set
        // count is written every time.
        RetrofitManager.getInstance(context).getApi()
                .getVideoDetail(videoId)
                .compose(RxJavaUtils.applySchedules())
                .compose(RxJavaUtils.bindLifecycle(getLifecycleOwner()))
                .map(RxJavaUtils.applyApiResult())
                .subscribe(new BaseObserver<ContentDetailDTO>() {
                    @Override
                    public void onNext(@NonNull ContentDetailDTO contentDetailDTO) {
                        ContentDetailDTO.AuthorDTO author = contentDetailDTO.getAuthor();
                        if (author != null) {
                            setAuthorInfo(author);
                        }

                        ContentDetailDTO.AdDTO ad;
                        if ((ad = contentDetailDTO.getAd()) != null) {
                            // Ad ids are stored as their decimal text, e.g. 123 becomes "123".
                            getModel().setRingSetADId(ad.getVideoRingId() + "");
                            getModel().setTelShowSetADId(ad.getVideoPhoneShowId() + "");
                        }

                        List<ContentDetailDTO.MembersDTO> members;
                        if ((members = contentDetailDTO.getMembers()) != null) {
                            // One avatar per member, kept in list order; an empty member list
                            // replaces the model's avatars with an empty list.
                            ArrayList<String> avatars = new ArrayList<>();
                            for (int i = 0; i < members.size(); ++i) {
                                avatars.add(members.get(i).getAvatar());
                            }

                            getModel().setSampleAvatars(avatars);
                        }
                        // 返回服务端的设置次数
                        int times = contentDetailDTO.getTimes();
                        getModel().setPersonSetNum(times);
                    }
                });
    }

    private void updateVideoPlayerAttachState(ItemVideoDetailBinding dataBinding) {
        if (videoPlayHelper != null) {
            videoPlayHelper.attachView(dataBinding.flVideoContainer);
            videoPlayHelper.attachMediaControl(dataBinding.mVideoController);
        } else {
            // Without a helper, the container is emptied so no player view from an earlier binding
            // stays visible.
            dataBinding.flVideoContainer.removeAllViews();
        }

        // The listener reads videoPlayHelper when a gesture fires, so it follows later
        // setVideoPlayHelper calls.
        dataBinding.mVideoController.setGestureListener(new VideoController.GestureListener() {
            @Override
            public void onClick() {
                if (videoPlayHelper == null) {
                    return;
                }
                if (videoPlayHelper.isPlaying()) {
                    videoPlayHelper.pause();
                } else {
                    videoPlayHelper.resume();
                }
            }

            @Override
            public void onPauseClick() {
                if (videoPlayHelper == null) {
                    return;
                }
                // The pause button only resumes and does nothing while already playing.
                if (!videoPlayHelper.isPlaying()) {
                    videoPlayHelper.resume();
                }
            }

            @Override
            public void onNotNetClick() {
                if (videoPlayHelper == null) {
                    return;
                }
                // The no-network button retries only when the player is not playing.
                if (!videoPlayHelper.isPlaying()) {
                    videoPlayHelper.retry();
                }
            }

            @Override
            public void onDoubleClick() {

            }

            @Override
            public void onLongPress() {

            }
        });
    }

    private void updateCoverVisible(ViewHolder holder) {
        // Both the cover and its blurred copy use GONE when hidden, so they take no layout space.
        holder.setVisibility(R.id.iv_video_cover, coverVisible ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_video_cover_blur, coverVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The helper is stored first so later binds use it, then attachment is re-applied through
     * invalidate; passing null empties the container.
     */
    public void setVideoPlayHelper(VideoPlayHelper videoPlayHelper) {
        this.videoPlayHelper = videoPlayHelper;
        invalidate(holder -> {
            updateVideoPlayerAttachState(getDataBinding(holder));
        });
    }

    public VideoDetailItemModel getModel() {
        return model;
    }

    public void hideCover() {
        // The flag is set before invalidate so the current view and later binds agree.
        coverVisible = false;
        invalidate(this::updateCoverVisible);
    }

    public void showCover() {
        coverVisible = true;
        invalidate(this::updateCoverVisible);
    }

    /**
     * Copies nickname, avatar and id into the model and sets the model on the binding again so the
     * view shows the new values.
     */
    public void setAuthorInfo(ContentDetailDTO.AuthorDTO authorDTO) {
        getModel().setUserName(authorDTO.getNickname());
        getModel().setAvatarUrl(authorDTO.getAvatar());
        getModel().setAuthorId(authorDTO.getId());
        invalidate(holder -> {
            getDataBinding(holder).setVideoDetailModel(getModel());
        });
    }
}
