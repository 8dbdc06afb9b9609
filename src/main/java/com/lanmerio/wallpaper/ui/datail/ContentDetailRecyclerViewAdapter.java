/*
 * Binds a feed of picture, video and ad rows for a content-detail list. Each row is filled from
 * its item and from a detail object fetched once per item and cached in the view model's map. One
 * VideoPlayHelper is created lazily on the first video row bound and is shared by all rows.
 * Binding a video row moves the player into that row and starts playback, while preloadVideo warms
 * the same helper for another position. Attach and detach callbacks add and remove a per-row
 * listener that toggles the row's cover, and leaving the RecyclerView calls destroyAll on the
 * helper.
 */
package com.lanmerio.wallpaper.ui.datail;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.player.IPlayerSoService;
import com.norvarel.open.qbase.videoplayer.core.SimpleMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.databinding.ItemContentDetailFeedPictureBinding;
import com.lanmerio.wallpaper.databinding.ItemContentDetailFeedVodeoBinding;
import com.lanmerio.wallpaper.telshow.detail.DDPlayerConfigFactory;
import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.video.VideoController;
import com.lanmerio.wallpaper.telshow.video.VideoPlayHelper;
import com.lanmerio.wallpaper.utils.UrlUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentDetailRecyclerViewAdapter
        extends BaseMultiItemQuickAdapter<FeedItemDTO, BaseViewHolderWithAd> {

    /**
     * Shared state: its contentDetailDTOObservableArrayMap caches one detail per feed item, and
     * its feedItemDTOS list is what preloadVideo indexes.
     */
    private final ContentDetailViewModel contentDetailViewModel;

    /**
     * The lifecycle owner is held weakly, so once it is collected getContentDetail receives null
     * for it.
     */
    public ContentDetailRecyclerViewAdapter(List<FeedItemDTO> data, ContentDetailViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(data);

        // 1: picture, 2: video, 999: ad
        addItemType(1, R.layout.item_content_detail_feed_picture);
        addItemType(2, R.layout.item_content_detail_feed_vodeo);
        // Ad rows are bound through the holder's loadAd rather than through data binding.
        addItemType(999, R.layout.item_content_detail_feed_ad);

        this.contentDetailViewModel = viewModel;
        this.lifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
    }

    /**
     * Runs on every bind of a row. The detail is handled first, from the cache or from a new
     * request, and then the type-specific views are set up.
     */
    @Override
    protected void convert(BaseViewHolderWithAd helper, FeedItemDTO item) {

        // The map is keyed by the item object itself. Nothing is stored until onNext, so rebinding
        // the same item while its request is still in flight starts a second request.
        if (contentDetailViewModel.contentDetailDTOObservableArrayMap.get(item) == null) {
            contentDetailViewModel.getContentDetail(mContext, lifecycleOwnerWeakReference.get()
                    , item.type, String.valueOf(item.id), new BaseObserver<ContentDetailDTO>() {
                        @Override
                        public void onNext(@NonNull ContentDetailDTO contentDetailDTO) {
                            // The detail is stored before the position check, so a later bind of
                            // this item hits the cache even if this row has moved on.
                            contentDetailViewModel.contentDetailDTOObservableArrayMap.put(item, contentDetailDTO);
                            // The row may show another item by now; it then gets its own detail.
                            if (getItem(helper.getAdapterPosition()) == item) {
                                setContentDetail(helper, contentDetailDTO);
                            }
                        }
                    });
        } else {
            // Cache hit: the detail binds at once, with no request.
            setContentDetail(helper, contentDetailViewModel.contentDetailDTOObservableArrayMap.get(item));
        }

        LogUtils.e(item);

        switch (helper.getItemViewType()) {
            case 1:
                ItemContentDetailFeedPictureBinding pictureBinding = DataBindingUtil.bind(helper.itemView);
                if (pictureBinding != null) {
                    pictureBinding.setModel(item);

                    // The ids are registered with the holder so that the adapter's child-click
                    // listener receives taps on these buttons.
                    helper.addOnClickListener(pictureBinding.btnDownloadPicture.getId());
                    helper.addOnClickListener(pictureBinding.btnSetPictureWallpaper.getId());
                    // The lock-screen button is shown and made clickable only on API 24 and above.
                    // Below that it is hidden and gets no click id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pictureBinding.btnSetPictureLockScreen.setVisibility(View.VISIBLE);
                        helper.addOnClickListener(pictureBinding.btnSetPictureLockScreen.getId());
                    } else {
                        pictureBinding.btnSetPictureLockScreen.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                ItemContentDetailFeedVodeoBinding videoBinding = DataBindingUtil.bind(helper.itemView);
                if (videoBinding != null) {
                    //右边的功能按钮列表的添加点击事件方法
                    helper.addOnClickListener(videoBinding.btnDownloadVideo.getId());
                    helper.addOnClickListener(videoBinding.btnSetAudioRingtone.getId());
                    helper.addOnClickListener(videoBinding.btnSetVideoWallpaper.getId());
                    helper.addOnClickListener(videoBinding.btnSetVideoTelshow.getId());
                    //数据
                    videoBinding.setModel(item);
                    //处理视频相关
                    if (mVideoPlayHelper == null) {
                        // Until this first video bind, playVideo and preloadVideo return early,
                        // and attached rows get no listener.
                        mVideoPlayHelper = new VideoPlayHelper(mContext);
                    }
                    // Stops the video played before, so that the player of this row's video is
                    // the one put into its container. Only the most recently bound video row
                    // shows the player.
                    mVideoPlayHelper.destroy();
                    // Moves the player view into this row's container and connects this row's
                    // controller.
                    setVideoPlayHelper(videoBinding,helper);

                    //加载封面和视频
                    playVideo(item);
                }
                break;
            case 999:
                // The holder receives the item's ad and the frame that will contain it.
                helper.loadAd(item.ad,(ViewGroup) helper.getView(R.id.fl_ad_container));
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new listener for each row as it attaches. Rows that attached before the helper
     * existed never get one.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolderWithAd helper) {
        super.onViewAttachedToWindow(helper);
        if(mVideoPlayHelper != null){
            // The cover is hidden when the first frame starts and shown again when the player is
            // destroyed or reports an error.
            SimpleMediaPlayerListener simpleMediaPlayerListener  = new SimpleMediaPlayerListener() {
                @Override
                public void onFirstFrameStart() {
                    super.onFirstFrameStart();
                    helper.setCoverVisiable(false);
                }

                @Override
                public void onPerformDestroy(boolean isDestroy) {
                    super.onPerformDestroy(isDestroy);
                    helper.setCoverVisiable(true);
                }

                @Override
                public void onError(int errno, String message) {
                    super.onError(errno, message);
                    helper.setCoverVisiable(true);
                }

                @Override
                public void onBeforeInitPlayer() {
                    super.onBeforeInitPlayer();
                    // Calls loadPlayerAllSo on the player service so that this runs before the
                    // player is initialised.
                    QKServiceManager.get(IPlayerSoService.class).loadPlayerAllSo();
                }

            };
            // Keyed by holder so that onViewDetachedFromWindow can remove exactly this listener.
            simpleMediaPlayerListeners.put(helper, simpleMediaPlayerListener);
            mVideoPlayHelper.addMediaPlayerListener(simpleMediaPlayerListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@android.support.annotation.NonNull BaseViewHolderWithAd helper) {
        super.onViewDetachedFromWindow(helper);

        // Detaching a row only unhooks its listener, and the controller if the player is in this
        // row. The shared helper stays alive until the adapter leaves its RecyclerView.
        if(mVideoPlayHelper != null){
            mVideoPlayHelper.removeMediaPlayerListener(simpleMediaPlayerListeners.remove(helper));
            // Only a row whose view tree contains video_view releases the controller.
            if (helper.itemView.findViewById(R.id.video_view) != null) {
                mVideoPlayHelper.detachMediaControl();
            }
        }
    }

    @Override
    public void onViewRecycled(@android.support.annotation.NonNull BaseViewHolderWithAd helper) {
        super.onViewRecycled(helper);
    }

    /**
     * The field is not cleared, so the same helper object is reused if the adapter is attached
     * again.
     */
    @Override
    public void onDetachedFromRecyclerView(@android.support.annotation.NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        if(mVideoPlayHelper != null){
            mVideoPlayHelper.destroyAll();
        }
    }

    /**
     * Binds the detail model to the row and makes the author avatar open the author's page. Both
     * view types do the same thing through their own binding class.
     */
    private void setContentDetail(BaseViewHolderWithAd helper, ContentDetailDTO contentDetailDTO) {

        switch (helper.getItemViewType()) {
            case 1:
                ItemContentDetailFeedPictureBinding pictureBinding = DataBindingUtil.bind(helper.itemView);
                if (pictureBinding != null) {
                    pictureBinding.setDetailModel(contentDetailDTO);
                    pictureBinding.ivPictureAvatar.setOnClickListener(view -> {
                        // The detail is captured at bind time. For an author id of 42 the path is
                        // "/my/index.html?user_id=42". It goes through buildH5Url, then
                        // buildQRuntimeUrl adds "full_screen=2&show_bar=0", and openOriginUrl
                        // opens the result.
                        String noQRuntimeUrl = String.format(Locale.getDefault(),
                                "/my/index.html?user_id=%1$s", contentDetailDTO.getAuthor().getId());
                        String url = UrlUtils.buildH5Url(noQRuntimeUrl);
                        String cacheUrl = UrlUtils.buildQRuntimeUrl(view.getContext(), url,
                                "full_screen=2&show_bar=0");
                        UrlUtils.openOriginUrl(view.getContext(), cacheUrl);
                    });
                }
                break;
            case 2:
                ItemContentDetailFeedVodeoBinding videoBinding = DataBindingUtil.bind(helper.itemView);
                if (videoBinding != null) {
                    videoBinding.setDetailModel(contentDetailDTO);
                    videoBinding.ivVideoAvatar.setOnClickListener(view -> {
                        // Same URL building as the picture row.
                        String noQRuntimeUrl = String.format(Locale.getDefault(),
                                "/my/index.html?user_id=%1$s", contentDetailDTO.getAuthor().getId());
                        String url = UrlUtils.buildH5Url(noQRuntimeUrl);
                        String cacheUrl = UrlUtils.buildQRuntimeUrl(view.getContext(), url,
                                "full_screen=2&show_bar=0");
                        UrlUtils.openOriginUrl(view.getContext(), cacheUrl);
                    });
                }
                break;
            default:
                break;
        }
    }

    private final WeakReference<LifecycleOwner> lifecycleOwnerWeakReference;
    /**
     * Null until the first video row is bound; after that it is the single player for every row.
     */
    public VideoPlayHelper mVideoPlayHelper;
    /**
     * One entry per attached row that received a listener; it is removed on detach.
     */
    private final Map<BaseViewHolderWithAd, SimpleMediaPlayerListener> simpleMediaPlayerListeners = new HashMap<>();

    /**
     * Called from convert only after the helper has been created.
     */
    private void setVideoPlayHelper(ItemContentDetailFeedVodeoBinding videoBinding,BaseViewHolderWithAd helper) {
        if (mVideoPlayHelper != null) {
            mVideoPlayHelper.attachView(videoBinding.flVideoContainer);
            mVideoPlayHelper.attachMediaControl(videoBinding.mVideoController);
        }else{
            videoBinding.flVideoContainer.removeAllViews();
        }
        // The gesture callbacks read mVideoPlayHelper when a tap happens, not when the row is
        // bound. A tap toggles between pause and resume. Double click and long press do nothing.
        videoBinding.mVideoController.setGestureListener(new VideoController.GestureListener() {
            @Override
            public void onClick() {
                if(mVideoPlayHelper.isPlaying()){
                    mVideoPlayHelper.pause();
                }else {
                    mVideoPlayHelper.resume();
                }
            }

            @Override
            public void onDoubleClick() {

            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onPauseClick() {
                // The pause button only resumes and never pauses.
                if(!mVideoPlayHelper.isPlaying()){
                    mVideoPlayHelper.resume();
                }
            }

            @Override
            public void onNotNetClick() {
                // The no-network button retries only when nothing is playing.
                if(!mVideoPlayHelper.isPlaying()){
                    mVideoPlayHelper.retry();
                }
            }
        });
    }

    /**
     * Preloads without playing. Only positions 1 to size-1 of the view model list qualify, and
     * only video items (type 2) with a non-empty source path. Does nothing before the helper
     * exists. The model is built the same way as in playVideo.
     */
    public void preloadVideo(int position){
        if (mVideoPlayHelper == null) return;
        if (position < contentDetailViewModel.feedItemDTOS.size() && position > 0){
            FeedItemDTO feed = contentDetailViewModel.feedItemDTOS.get(position);
            // Picture and ad positions are skipped.
            if (feed.type != 2) return;

            VideoDetailItemModel itemModel = new VideoDetailItemModel();
            itemModel.setCoverUrl(feed.getCover());
            itemModel.setDesc(feed.desc);
            itemModel.setVideoUrl(feed.getSourcePath());
            itemModel.setVoiceUrl(feed.getAudioPath());
            itemModel.setId(feed.getId());
            itemModel.setVideoWidth(feed.getVideoWidth());
            itemModel.setVideoHeight(feed.getVideoHeight());

            String videoUrl = itemModel.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) return;
            // The source path is converted to a Uri, and DDPlayerConfigFactory wraps the model for
            // the player.
            android.net.Uri formatedUrl = VideoUrlUtils.convertRemoteUrl(videoUrl);
            mVideoPlayHelper.preload(formatedUrl,new DDPlayerConfigFactory(itemModel));
        }
    }

    /**
     * Returns quietly for non-video items, before the helper exists, or for an empty source path.
     * Otherwise it plays into whichever row container was attached last.
     */
    public void playVideo(FeedItemDTO feed){

        if(feed.type != 2) return;
        if(mVideoPlayHelper == null) return;
        VideoDetailItemModel itemModel = new VideoDetailItemModel();
        itemModel.setCoverUrl(feed.getCover());
        itemModel.setDesc(feed.desc);
        itemModel.setVideoUrl(feed.getSourcePath());
        itemModel.setVoiceUrl(feed.getAudioPath());
        itemModel.setId(feed.getId());
        itemModel.setVideoWidth(feed.getVideoWidth());
        itemModel.setVideoHeight(feed.getVideoHeight());

        String videoUrl = itemModel.getVideoUrl();
        if(TextUtils.isEmpty(videoUrl)) return;

        android.net.Uri formatedUrl = VideoUrlUtils.convertRemoteUrl(videoUrl);
        // Unlike preload, this starts playback on the shared helper.
        mVideoPlayHelper.play(formatedUrl,new DDPlayerConfigFactory(itemModel));
    }
}
