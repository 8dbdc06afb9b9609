/*
 * Shows a vertical, page-snapping list of full-screen video cells. It plays the cell in view,
 * preloads a neighbouring video and reports each view. The selection listener drives playVideo,
 * preloadVideo and feedView in turn, and a single VideoPlayHelper is moved from cell to cell;
 * while the fragment is hidden, the target position waits in pendingPlayPosition. Pages come
 * either from a member's videos, paged through the activity-scoped ContentFeedDetailViewModel and
 * the local firstPage, or from a category feed, and each page is turned into video or ad cells.
 * onAttach must run before initView because initView reads that view model, and onCreate builds
 * the player helper that initView's first playVideo uses. Observers on a second activity-scoped
 * view model show ads and, once permissions are granted, set a ringtone, a call screen or a video
 * wallpaper.
 */
package com.lanmerio.wallpaper.telshow.detail;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.player.IPlayerSoService;
import com.norvarel.open.qbase.videoplayer.core.SimpleMediaPlayerListener;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.FullBannerADCell;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.common.widgets.SmartRefreshWidget;
import com.lanmerio.wallpaper.databinding.FragmentVideoDetailBinding;
import com.lanmerio.wallpaper.main.splash.PermissionTipsDialog3;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.cell.LoadingCell;
import com.lanmerio.wallpaper.telshow.cell.VideoDetailCell;
import com.lanmerio.wallpaper.telshow.detail.vm.ContentFeedDetailViewModel;
import com.lanmerio.wallpaper.telshow.dialog.VideoDetailTag;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.ring.RingSetManager;
import com.lanmerio.wallpaper.telshow.video.VideoPlayHelper;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.lanmerio.wallpaper.wallpaper.detail.TransitionAdActivity;
import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.pageloader.ptr.PtrCellCallback;
import com.zhangqiang.pageloader.ptr.PtrLoadHelper;
import com.zhangqiang.pageloader.ptr.loadmore.RVLoadMoreWidget;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoDetailFragment extends BaseFragment {
    /**
     * The item this fragment was opened with, read from the arguments in onCreate; in the
     * non-member path it is the only cell shown before more pages load, and its categoryId drives
     * every feed request.
     */
    private FeedItemDTO feedItemDTO;
    private FragmentVideoDetailBinding mBinding;
    /**
     * Kept as a field so setResultAndFinish can read the first visible position; it stays null
     * until initView runs, and then that method does nothing.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * At most one permission tips dialog is kept; a showing one is dismissed before a new one
     * replaces it.
     */
    private PermissionTipsDialog3 permissionTipsDialog3;
    private PtrLoadHelper<FeedDataDTO> ptrLoadHelper;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Stores the item under the "content" key. onCreate reads that key and throws if it is absent,
     * so the fragment must be created through this method.
     */
    public static VideoDetailFragment newInstance(
            FeedItemDTO feedItemDTO) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("content", feedItemDTO);
        fragment.setArguments(args);
        return fragment;
    }

    private final CellRVAdapter mAdapter = new CellRVAdapter();
    private VideoPlayHelper mVideoPlayHelper;
    /**
     * Adapter positions of the cell that played before and the cell playing now; -1 means none.
     * playVideo updates both, and onRefreshSuccess shifts currentPosition when cells are inserted
     * in front of it.
     */
    private int previousPosition = -1;
    private int currentPosition = -1;
    /**
     * Page number of the earliest member-video page in the list; refresh requests the page before
     * it, and onRefreshSuccess moves it back to the page just loaded.
     */
    private int firstPage;

    // Position to play once the fragment becomes visible again
    private int pendingPlayPosition = -1;

    /**
     * Reports a view of the video at position through the view model, using the cell's model id.
     * Ad and loading cells are skipped, and any exception, for example from a missing "status"
     * field in the reply, is printed and swallowed so a failed report never interrupts playback.
     */
    private void feedView(int position) {
        try {
            Cell cell = mAdapter.getCellAt(position);
            if (cell instanceof VideoDetailCell) {
                VideoDetailItemModel model = ((VideoDetailCell) cell).getModel();
                contentFeedDetailViewModel.feedView(mContext, this, model.getId(), new BaseObserver<JsonObject>() {
                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        LogUtils.e("status = " + jsonObject.getAsJsonPrimitive("status").getAsBoolean());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs whenever the snap helper settles on a new page: playback switches first, then the
     * neighbouring video in the scroll direction is preloaded, then the view is reported.
     */
    final SelectHelper.OnSelectedChangedListener onSelectedChangedListener = (previousPosition, currentPosition) -> {
        playVideo(currentPosition);
        preloadVideo(previousPosition, currentPosition);
        feedView(currentPosition);
    };

    /**
     * Moves the one shared player to the cell at currentPosition. While the fragment is hidden,
     * only the position is saved and the fields stay unchanged; handFragmentVisible replays it
     * later.
     */
    private void playVideo(int currentPosition) {
        if (!getVisibleHelper().isVisible()) {
            pendingPlayPosition = currentPosition;
            return;
        }
        VideoDetailCell nextCell;
        previousPosition = this.currentPosition;
        this.currentPosition = currentPosition;

        VideoDetailCell cell;
        // Detaching the helper from the old cell before destroy keeps that cell from acting on a
        // player it no longer owns.
        if (previousPosition != -1 && (mAdapter.getCellAt(previousPosition)) instanceof VideoDetailCell) {
            cell = (VideoDetailCell) mAdapter.getCellAt(previousPosition);
            cell.setVideoPlayHelper(null);
        }

        // Stops the current playback before the helper is attached to the new cell, so two videos
        // never play at once.
        mVideoPlayHelper.destroy();

        if ((mAdapter.getCellAt(currentPosition)) instanceof VideoDetailCell) {
            nextCell = (VideoDetailCell) mAdapter.getCellAt(currentPosition);
            VideoDetailItemModel model = nextCell.getModel();
            // A video cell without a model keeps the helper detached and plays nothing, but the
            // positions above are already updated.
            if (model == null) {
                return;
            }
            nextCell.setVideoPlayHelper(mVideoPlayHelper);

            // The cover stays visible until the first frame is drawn and comes back when this
            // playback is destroyed, so a cell never shows an empty player surface.
            mVideoPlayHelper.addMediaPlayerListener(new SimpleMediaPlayerListener() {
                @Override
                public void onFirstFrameStart() {
                    super.onFirstFrameStart();
                    nextCell.hideCover();
                }

                @Override
                public void onPerformDestroy(boolean isPause) {
                    super.onPerformDestroy(isPause);
                    nextCell.showCover();
                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                }

                @Override
                public void onBeforeInitPlayer() {
                    super.onBeforeInitPlayer();
                    // Loads the player's native libraries just before the player is created, so
                    // the first play has them ready.
                    QKServiceManager.get(IPlayerSoService.class).loadPlayerAllSo();
                }
            });
            String url = model.getVideoUrl();
            // An empty URL leaves the cell showing its cover with no playback started.
            if (!TextUtils.isEmpty(url)) {
                mVideoPlayHelper.play(VideoUrlUtils.convertRemoteUrl(url), new DDPlayerConfigFactory((model)));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is scoped to the host activity, so this fragment shares fromType,
        // memberId, currentPage, currentIndex and the item list with whoever filled them there;
        // any other kind of context is rejected.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            contentFeedDetailViewModel = new ViewModelProvider(fragmentActivity, new ViewModelProvider.NewInstanceFactory()).get(ContentFeedDetailViewModel.class);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new NullPointerException("please use newInstance method");
        }
        feedItemDTO = (FeedItemDTO) arguments.getSerializable("content");
        if (feedItemDTO == null) {
            throw new NullPointerException("please use newInstance method");
        }
        // Visibility changes pause playback when the fragment is hidden and either resume it or
        // play a deferred position when it is shown again.
        getVisibleHelper().addVisibilityChangeListener((isVisible -> {
            if (isVisible) {
                handFragmentVisible();
            } else {
                handFragmentInvisible();
            }
        }));

        // Created here, before onCreateView, because initView calls playVideo at once and that
        // uses this helper.
        mVideoPlayHelper = new VideoPlayHelper(getContext());
        initRewardVideoAD();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_detail, container, false);
        mBinding.setLifecycleOwner(this);
        ReportUtils.onEvent(VideoDetailFragment.class.getSimpleName(), "view_page", "view", MapUtils.init().put("page", "视频壁纸页面").build());
        initView();
        return mBinding.getRoot();
    }

    private void initView() {
        StatusBarUtils.setMarginSmart(getContext(), mBinding.btnBack);
        mBinding.btnBack.setOnClickListener(v -> {
            setResultAndFinish();
        });

        // Load-more is turned on before the listener below is set; the refresh layout calls that
        // listener when the user reaches the end.
        mBinding.mRefreshLayout.setEnableLoadMore(true);

        mBinding.mRecyclerView.setAdapter(mAdapter);

        linearLayoutManager = new LinearLayoutManager(getContext());
        mBinding.mRecyclerView.setLayoutManager(linearLayoutManager);

        // The pager snap helper makes each item a full page, and SelectHelper reports the previous
        // and new page to onSelectedChangedListener.
        SelectHelper selectHelper = new SelectHelper(new PagerSnapHelper());
        selectHelper.attachToRecyclerView(mBinding.mRecyclerView);
        selectHelper.setOnSelectedChangedListener(onSelectedChangedListener);

        // Refresh and load-more go through this helper with a page size of 10; its results reach
        // the cell callback set further down.
        ptrLoadHelper = new PtrLoadHelper<>(10, new SmartRefreshWidget(mBinding.mRefreshLayout), new RVLoadMoreWidget(mBinding.mRecyclerView, 2), new PtrLoadHelper.DataSource<FeedDataDTO>() {
            @NonNull
            @Override
            public Observable<FeedDataDTO> getRefreshDataSource(int page, int pageSize, int type, int version, @Nullable Bundle bundle, boolean b) {
                if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                    // A refresh steps one page back from the first page shown, with 1 as the
                    // lowest page: page 3 requests page 2, and page 1 requests page 1 again.
                    int refreshPage = Math.max(1, firstPage - 1);
                    // hasMore is derived from the response: page 2 of size 10 with total 25 gives
                    // 20 < 25, so more pages exist; page 3 gives 30 < 25, so loading stops.
                    return RetrofitManager.getInstance(getContext()).getApi()
                            .getMemberVideo(contentFeedDetailViewModel.memberId.getValue(), refreshPage, pageSize)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .map(feedDataDTO -> {
                                FeedDataDTO feedDataDTO1 = new FeedDataDTO();
                                feedDataDTO1.list = feedDataDTO.list;
                                feedDataDTO1.currentPage = feedDataDTO.currentPage;
                                feedDataDTO1.hasMore = feedDataDTO.currentPage * pageSize < feedDataDTO.total;
                                return feedDataDTO1;
                            })
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                } else {
                    // The feed request does not depend on page or pageSize; every call asks for
                    // the same parameters, and the server decides what comes back.
                    return RetrofitManager.getInstance(getContext()).getApi()
                            .getFeedData(2, feedItemDTO.categoryId, 2)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                }
            }

            @NonNull
            @Override
            public Observable<FeedDataDTO> getLoadMoreDataSource(@NonNull FeedDataDTO feedDataDTO, int page, int pageSize, int type, int version, Bundle bundle) {
                if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                    // The shared currentPage is advanced before the request is built, so the
                    // request asks for the next page after the last one loaded; onLoadMoreSuccess
                    // then overwrites it with the page the server reports.
                    contentFeedDetailViewModel.currentPage.setValue(contentFeedDetailViewModel.currentPage.getValue() + 1);
                    return RetrofitManager.getInstance(getContext()).getApi()
                            .getMemberVideo(contentFeedDetailViewModel.memberId.getValue(), contentFeedDetailViewModel.currentPage.getValue(), pageSize)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .map(feedDataDTO1 -> {
                                FeedDataDTO feedDataDTO2 = new FeedDataDTO();
                                feedDataDTO2.list = feedDataDTO1.list;
                                feedDataDTO2.currentPage = feedDataDTO1.currentPage;
                                feedDataDTO2.hasMore = feedDataDTO1.currentPage * pageSize < feedDataDTO1.total;
                                return feedDataDTO2;
                            })
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                } else {
                    return RetrofitManager.getInstance(getContext()).getApi()
                            .getFeedData(2, feedItemDTO.categoryId, 2)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                }
            }
        });

        // Runs the load-more request outside PtrLoadHelper; initView also calls it once directly
        // to fetch the next page right after the first cells are shown.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                LogUtils.e("onLoadMore", "onLoadMore");

                Observable<FeedDataDTO> observable;

                if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                    // Advanced before the request, like the data source above; a success stores
                    // the server's page, and an error steps the value back.
                    contentFeedDetailViewModel.currentPage.setValue(contentFeedDetailViewModel.currentPage.getValue() + 1);
                    observable = RetrofitManager.getInstance(getContext()).getApi()
                            .getMemberVideo(contentFeedDetailViewModel.memberId.getValue(), contentFeedDetailViewModel.currentPage.getValue(), 10)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .map(feedDataDTO -> {
                                FeedDataDTO feedDataDTO1 = new FeedDataDTO();
                                feedDataDTO1.list = feedDataDTO.list;
                                feedDataDTO1.currentPage = feedDataDTO.currentPage;
                                feedDataDTO1.hasMore = feedDataDTO.currentPage * 10 < feedDataDTO.total;
                                return feedDataDTO1;
                            })
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                } else {
                    observable = RetrofitManager.getInstance(getContext()).getApi()
                            .getFeedData(feedItemDTO.type, feedItemDTO.categoryId, 2)
                            .compose(RxJavaUtils.applySchedules())
                            .map(RxJavaUtils.applyApiResult())
                            .compose(RxJavaUtils.bindLifecycle(VideoDetailFragment.this));
                }
                // New cells are appended after the existing ones, so the playing position is
                // unaffected.
                observable.doOnError(throwable -> refreshLayout.finishLoadMore()).subscribe(new BaseObserver<FeedDataDTO>() {
                    @Override
                    public void onNext(@NonNull FeedDataDTO feedDataDTO) {
                        mAdapter.addDataListAtLast(makeVideoDetailItemCells(feedDataDTO.list));
                        if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                            contentFeedDetailViewModel.currentPage.setValue(feedDataDTO.currentPage);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // The page advanced above was not loaded, so the next load asks for it again.
                        if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                            contentFeedDetailViewModel.currentPage.setValue(contentFeedDetailViewModel.currentPage.getValue() - 1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Ends the load-more indicator on completion, as an error does; it is not
                        // called from onNext.
                        refreshLayout.finishLoadMore();
                    }
                });
            }
        };

        mBinding.mRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);

        // Bridges PtrLoadHelper results into the shared adapter.
        ptrLoadHelper.setCallback(new PtrCellCallback<FeedDataDTO>(mAdapter) {
            @Override
            public void onRefreshSuccess(@NonNull FeedDataDTO feedDataDTO, @Nullable Bundle bundle, boolean b) {
                super.onRefreshSuccess(feedDataDTO, bundle, b);
                List<Cell> refreshCells = makeVideoDetailItemCells(feedDataDTO.list);
                // Refreshed cells go in front of the list. Shifting currentPosition by their count
                // keeps it on the same cell, for example from 3 to 13 after 10 cells, so
                // playVideo(0) below can still detach the helper from the cell that was playing.
                mAdapter.addDataListAtFirst(refreshCells);
                if (refreshCells != null && currentPosition != -1) {
                    currentPosition += refreshCells.size();
                }
                if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                    firstPage = feedDataDTO.currentPage;
                }
                // After a refresh the view jumps to the first new cell, plays it and preloads its
                // neighbours on both sides.
                mBinding.mRecyclerView.scrollToPosition(0);
                preloadVideo(0, 0);
                playVideo(0);
            }

            @Override
            public void onLoadMoreSuccess(@NonNull FeedDataDTO feedDataDTO, Bundle bundle) {
                super.onLoadMoreSuccess(feedDataDTO, bundle);
                mAdapter.addDataListAtLast(makeVideoDetailItemCells(feedDataDTO.list));
                if (contentFeedDetailViewModel.fromType.getValue() == 1) {
                    contentFeedDetailViewModel.currentPage.setValue(feedDataDTO.currentPage);
                }
            }

            @Override
            protected List<Cell> provideLoadMoreCell(@NonNull FeedDataDTO feedDataDTO) {
                return null;
            }

            // LoadingCell is not a VideoDetailCell, so playVideo, feedView and findNextVideoModel
            // pass over it.
            @Override
            protected Cell provideLoadingCell() {
                return new LoadingCell();
            }

            @Override
            protected Cell provideErrorCell(Throwable throwable) {
                return null;
            }

            @Override
            protected Cell provideEmptyCell() {
                return null;
            }

            @Override
            protected List<Cell> provideRefreshCell(@NonNull FeedDataDTO feedDataDTO) {
                return null;
            }
        });

        // Member mode starts from the list and page already held by the view model and keeps the
        // view model's currentIndex. The other mode starts from the single item and forces the
        // index to 0.
        if (contentFeedDetailViewModel.fromType.getValue() == 1) {
            mAdapter.addDataListAtFirst(makeVideoDetailItemCells(contentFeedDetailViewModel.feedItemDTOS));
            firstPage = contentFeedDetailViewModel.currentPage.getValue();
            LogUtils.eTag("AAA", contentFeedDetailViewModel.feedItemDTOS);
        } else {
            mAdapter.addDataAtFirst(makeVideoDetailItemCell(feedItemDTO));
            contentFeedDetailViewModel.currentIndex.setValue(0);
        }
        // Starts on the chosen item and plays it directly, because the selection listener only
        // fires on a later scroll.
        mBinding.mRecyclerView.scrollToPosition(contentFeedDetailViewModel.currentIndex.getValue());
        playVideo(contentFeedDetailViewModel.currentIndex.getValue());
        feedView(contentFeedDetailViewModel.currentIndex.getValue());
        onLoadMoreListener.onLoadMore(mBinding.mRefreshLayout);
    }

    @Override
    public void onDestroy() {
        // Releases every player the helper holds, including preloaded ones, when the fragment is
        // destroyed.
        mVideoPlayHelper.destroyAll();
        super.onDestroy();
    }

    /**
     * Turns a page of items into cells, keeping their order. A null list gives null, which the
     * callers pass on to the adapter. Items of type 999 are dropped unless ads are enabled, so a
     * page can come back shorter than its items.
     */
    private List<Cell> makeVideoDetailItemCells(List<FeedItemDTO> feedItemDTO) {
        if (feedItemDTO == null) {
            return null;
        }
        List<Cell> feedItemModels = new ArrayList<>();
        for (FeedItemDTO itemDTO : feedItemDTO) {
            if (itemDTO.getType() == 999) {
                if (SwitchUtils.isADEnable(getContext())) {
                    feedItemModels.add(makeVideoDetailItemCell(itemDTO));
                }
            } else {
                feedItemModels.add(makeVideoDetailItemCell(itemDTO));
            }
        }
        return feedItemModels;
    }

    /**
     * Type 999 becomes a full-banner ad cell built from the item's ad video. Every other item
     * becomes a video cell whose model copies its cover, description, video and audio paths, id
     * and size.
     */
    private Cell makeVideoDetailItemCell(FeedItemDTO feedItemDTO) {
        if (feedItemDTO.getType() == 999) {
            return new FullBannerADCell(feedItemDTO.getAd().getVideo(), mBinding.mRecyclerView);
        }
        VideoDetailItemModel feedItemModel = new VideoDetailItemModel();
        feedItemModel.setCoverUrl(feedItemDTO.getCover());
        feedItemModel.setDesc(feedItemDTO.desc);
        feedItemModel.setVideoUrl(feedItemDTO.getSourcePath());
        feedItemModel.setVoiceUrl(feedItemDTO.getAudioPath());
        feedItemModel.setId(feedItemDTO.getId());
        feedItemModel.setVideoWidth(feedItemDTO.getVideoWidth());
        feedItemModel.setVideoHeight(feedItemDTO.getVideoHeight());
        return new VideoDetailCell(this, getActivity(), feedItemModel);
    }

    /**
     * Pauses only a player that is playing; a stopped or missing player is left unchanged.
     */
    private void handFragmentInvisible() {
        if (mVideoPlayHelper != null && mVideoPlayHelper.isPlaying()) {
            mVideoPlayHelper.pause();
        }
    }

    /**
     * A deferred position takes priority over resuming and is cleared afterwards, so it plays only
     * once; otherwise a paused player is resumed.
     */
    private void handFragmentVisible() {
        if (pendingPlayPosition != -1) {
            playVideo(pendingPlayPosition);
            feedView(pendingPlayPosition);
            pendingPlayPosition = -1;
        } else if (mVideoPlayHelper != null) {
            if (!mVideoPlayHelper.isPlaying()) {
                mVideoPlayHelper.resume();
            }
        }
    }

    /**
     * With equal positions, as after a refresh, the next video is preloaded first and then the
     * previous one; if the next one has no URL, the previous one is skipped too. Otherwise only
     * the neighbour in the direction of travel is preloaded: moving from 2 to 3 searches forward
     * from 4, and moving from 3 to 2 searches back from 1.
     */
    private void preloadVideo(int previousPosition, int currentPosition) {
        if (previousPosition == currentPosition) {
            VideoDetailItemModel nextVideo = findNextVideoModel(currentPosition, true);
            String url = getVideoUrlFrom(nextVideo);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mVideoPlayHelper.preload(VideoUrlUtils.convertRemoteUrl(url), new DDPlayerConfigFactory(nextVideo));

            VideoDetailItemModel preVideo = findNextVideoModel(currentPosition, false);
            String preUrl = getVideoUrlFrom(preVideo);
            if (TextUtils.isEmpty(preUrl)) {
                return;
            }
            mVideoPlayHelper.preload(VideoUrlUtils.convertRemoteUrl(preUrl), new DDPlayerConfigFactory(preVideo));
        } else {
            VideoDetailItemModel nextVideo = findNextVideoModel(currentPosition, previousPosition < currentPosition);
            String url = getVideoUrlFrom(nextVideo);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mVideoPlayHelper.preload(VideoUrlUtils.convertRemoteUrl(url), new DDPlayerConfigFactory(nextVideo));
        }
    }

    private String getVideoUrlFrom(VideoDetailItemModel videoDetailItemModel) {
        String url = null;
        if (videoDetailItemModel == null) {
            return url;
        }
        return videoDetailItemModel.getVideoUrl();
    }

    /**
     * Walks forward or backward from currentPosition and returns the model of the first
     * VideoDetailCell, skipping ad and loading cells. The loop stops at either end of the adapter,
     * and the method returns null when no video cell is found.
     */
    private VideoDetailItemModel findNextVideoModel(int currentPosition, boolean next) {
        if (next) {
            for (int pos = currentPosition + 1; pos >= 0 && pos < mAdapter.getItemCount(); pos++) {
                Cell cell = mAdapter.getCellAt(pos);
                if (cell instanceof VideoDetailCell) {
                    return ((VideoDetailCell) cell).getModel();
                }
            }
        } else {
            for (int pos = currentPosition - 1; pos >= 0 && pos < mAdapter.getItemCount(); pos--) {
                Cell cell = mAdapter.getCellAt(pos);
                if (cell instanceof VideoDetailCell) {
                    return ((VideoDetailCell) cell).getModel();
                }
            }
        }
        return null;
    }

    /**
     * Set in onAttach; every data source and callback reads fromType and paging state from it.
     */
    private ContentFeedDetailViewModel contentFeedDetailViewModel;

    /**
     * The observers use the activity as their lifecycle owner, so they stay registered for as long
     * as the activity lives. Without an activity, nothing is observed.
     */
    private void initRewardVideoAD() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        WatchRewardVideoADViewModel watchRewardVideoADViewModel = getWatchRewardVideoADViewModel();
        watchRewardVideoADViewModel.showDialog.observe(activity, view -> {
            if (view == null) {
                return;
            }
            // Opens the transition screen for a result with request code 111, which the host
            // activity receives.
            TransitionAdActivity.startActivityForResult(getActivity(), 111);
        });

        watchRewardVideoADViewModel.scheduleNext.observe(activity, view -> {
            if (view == null) {
                return;
            }
            // The emitted view carries a VideoDetailTag naming the action and the item it applies
            // to; each action below returns once it is handled.
            VideoDetailTag tag = (VideoDetailTag) view.getTag();
            final VideoDetailItemModel item = tag.getFeedItem();
            if ("set_ring".equals(tag.getType())) {
                // Ringtone setting needs storage and call-answer permissions plus the overlay,
                // notification-listener and settings permissions. If any is missing, only the tips
                // dialog is shown, and the ringtone is not set.
                if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ANSWER_PHONE_CALLS)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.checkFloatWindowPermission(mContext)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.isNotificationListenersEnabled(mContext)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.hasSettingPermisson(mContext)) {
                    if (permissionTipsDialog3 != null) {
                        if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                            permissionTipsDialog3.dismissAllowingStateLoss();
                        }
                        permissionTipsDialog3 = null;
                    }
                    permissionTipsDialog3 = PermissionTipsDialog3.newInstance(5);
                    permissionTipsDialog3.show(getChildFragmentManager(), "permissionTipsDialog5");
                    return;
                }
                RingSetManager.getInstance().setRing(getActivity(), item.getVoiceUrl(), String.valueOf(item.getId()));

                return;
            }
            if ("set_tel_show".equals(tag.getType())) {
                // Needs the same permission set as the ringtone action. The call screen is then
                // set from both the video and the voice URL.
                if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ANSWER_PHONE_CALLS)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.checkFloatWindowPermission(mContext)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.isNotificationListenersEnabled(mContext)
                        || !com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils.hasSettingPermisson(mContext)) {
                    if (permissionTipsDialog3 != null) {
                        if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                            permissionTipsDialog3.dismissAllowingStateLoss();
                        }
                        permissionTipsDialog3 = null;
                    }
                    permissionTipsDialog3 = PermissionTipsDialog3.newInstance(6);
                    permissionTipsDialog3.show(getChildFragmentManager(), "permissionTipsDialog6");
                    return;
                }

                RingSetManager.getInstance().setRingTone(getActivity(), item.getVideoUrl(), item.getVoiceUrl(), String.valueOf(item.getId()));

                return;
            }
            if ("set_video_wallpaper".equals(tag.getType())) {
                // Only storage permissions are required. The host activity is cast to
                // VideoDetailActivity to start a wallpaper download, so this fragment must live in
                // that activity for this action.
                if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (permissionTipsDialog3 != null) {
                        if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                            permissionTipsDialog3.dismissAllowingStateLoss();
                        }
                        permissionTipsDialog3 = null;
                    }
                    permissionTipsDialog3 = PermissionTipsDialog3.newInstance(7);
                    permissionTipsDialog3.show(getChildFragmentManager(), "permissionTipsDialog7");
                    return;
                }

                ((VideoDetailActivity) activity).doDownloadWallpaper(item.getVideoUrl(), true);
                return;
            }

        });

        // Shows the reward video only while the fragment is still attached to an activity; null ad
        // objects are ignored.
        watchRewardVideoADViewModel.showAD.observe(activity, iMultiAdObject -> {

            FragmentActivity currentActivity = getActivity();
            if (iMultiAdObject == null || currentActivity == null) {
                return;
            }
            iMultiAdObject.showRewardVideo(currentActivity);
        });
    }

    /**
     * ViewModelProviders scopes this to the host activity, so each call within one activity
     * returns the same instance that the observers above use.
     */
    @NotNull
    public WatchRewardVideoADViewModel getWatchRewardVideoADViewModel() {
        return ViewModelProviders.of(getActivity()).get(WatchRewardVideoADViewModel.class);
    }

    /**
     * Returns the first visible adapter position to the caller under result code 110 before
     * closing the activity.
     */
    public void setResultAndFinish() {
        if (linearLayoutManager != null) {
            Intent intent = new Intent();
            intent.putExtra("currentvisibleitemposition", linearLayoutManager.findFirstVisibleItemPosition());
            getActivity().setResult(110, intent);
            getActivity().finish();
        }
    }
}
