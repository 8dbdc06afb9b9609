/*
 * Shows wallpapers as a vertically snapping list, then downloads a chosen image or applies it as
 * the home or lock screen wallpaper. onCreate picks the starting data: either one FeedItemDTO from
 * the "content" extra (fromType 0) or a deep-link URI with member_id and position, which loads one
 * member page first (fromType 1). The starting item is posted to the view model's LiveData, and
 * initView's observer reacts by seeding the adapter and wiring refresh and load-more paging. The
 * public download and set methods store the target in url and check permissions, and the do*
 * methods then fetch the file through HttpUtils.
 */
package com.lanmerio.wallpaper.wallpaper.detail;

import android.Manifest;
import android.app.WallpaperManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.qu.open.single.utils.QueryUtil;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.FullBannerADCell;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.api.event.AdEvent;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.common.widgets.SmartRefreshWidget;
import com.lanmerio.wallpaper.databinding.ActivityWallPaperDetailBinding;
import com.lanmerio.wallpaper.main.splash.PermissionTipsDialog3;
import com.lanmerio.wallpaper.main.splash.SettingSuccessDialog;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.cell.LoadingCell;
import com.lanmerio.wallpaper.telshow.detail.SelectHelper;
import com.lanmerio.wallpaper.telshow.detail.vm.ContentFeedDetailViewModel;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.dialog.ProgressDialog;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel;
import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.pageloader.ptr.PtrCellCallback;
import com.zhangqiang.pageloader.ptr.PtrLoadHelper;
import com.zhangqiang.pageloader.ptr.loadmore.RVLoadMoreWidget;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Activity behind the wallpaper_detail route; it also receives PermissionTipsDialog3 results
 * through onInteraction, where requestCode 1, 2 or 3 picks the download, wallpaper or lock-screen
 * flow.
 */
@Route("heartbeatwp://app/wallpaper/wallpaper_detail")
public class WallPaperDetailActivity extends BaseActivity implements PermissionTipsDialog3.OnFragmentInterAction3 {
    /**
     * Inflated in onCreate after the view model has its starting values, and before initView,
     * which reads its views straight away.
     */
    ActivityWallPaperDetailBinding binding;
    /**
     * Activity-scoped state shared by the paging code: fromType picks member paging (1) or
     * category feed (0), plus currentIndex, currentPage, memberId, the first fetched page in
     * feedItemDTOS, and the starting item.
     */
    protected ContentFeedDetailViewModel contentFeedDetailViewModel;

    /**
     * The permission tips dialog shown last; each public action dismisses and replaces it, so only
     * one reference is kept.
     */
    private PermissionTipsDialog3 permissionTipsDialog3;
    /**
     * Created in onCreate; the three do* methods request their permissions through it, and each
     * subscription goes into compositeDisposable.
     */
    private RxPermissions rxPermissions;
    /**
     * Holds wallpaper and ad cells in display order; refresh results are inserted at the front and
     * load-more results at the back.
     */
    final CellRVAdapter mCellRVAdapter = new CellRVAdapter();
    /**
     * Created lazily by the first progress callback of a download and nulled when that download
     * completes. The three download flows share it.
     */
    private ProgressDialog mDownloadProgressDialog;
    /**
     * The path from the last public download or set call. The do* callbacks read it only when the
     * permission result arrives, so a newer call replaces the target of a pending one.
     */
    private volatile String url;
    /**
     * Collects the permission-request subscriptions so onDestroy can dispose them all together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt each time the starting-item LiveData emits a non-null value; it drives
     * pull-to-refresh and its own load-more source.
     */
    private PtrLoadHelper<FeedDataDTO> mPtrLoadHelper;
    /**
     * Registered on the refresh layout and also called directly once after the adapter is seeded,
     * so the next page loads without a gesture.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Lowest member page loaded so far. It is set from the first response and lowered by each
     * refresh, and a refresh requests the page before it.
     */
    private int firstPage;

    /**
     * Opens the detail screen for a single feed item. The intent has no data URI, so onCreate
     * takes the fromType 0 path and reads the item from the "content" extra.
     */
    public static void start(Context context, FeedItemDTO feedItemDTO) {
        Intent intent = new Intent(context, WallPaperDetailActivity.class);
        intent.putExtra("content", feedItemDTO);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling runs before super.onCreate and before any content view is set.
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setImmersiveStatusBar(this, false);
        super.onCreate(savedInstanceState);
        // NewInstanceFactory builds ContentFeedDetailViewModel through its no-argument
        // constructor; the model belongs to this activity's ViewModelStore.
        contentFeedDetailViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ContentFeedDetailViewModel.class);
        // Registration lets onAdEventResult receive AdEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A data URI means the screen was opened by a deep link that names a member and a global
        // item position.
        if (uri != null) {
            try {
                // fromType is set before the request so every later refresh and load-more branch
                // uses the member API.
                contentFeedDetailViewModel.fromType.setValue(1);
                String uriString = uri.toString();
                QueryUtil.Entity entity = QueryUtil.parse(uriString);
                String memberId = entity.getParam("member_id");
                // A missing or non-numeric position makes parseInt throw. The outer catch only
                // prints it, so no starting item is posted and initView's observer never builds
                // the list.
                int position = Integer.parseInt(entity.getParam("position"));
                LogUtils.e("memberId = " + memberId + "\n position = " + position);
                // Positions are zero-based and pages hold 10 items, with page numbers starting at
                // 1. Position 23 gives page 23/10+1 = 3 and index 23%10 = 3 within that page.
                int page = position / 10 + 1;
                final int indexOfThePage = position % 10;
                contentFeedDetailViewModel.currentIndex.setValue(indexOfThePage);
                contentFeedDetailViewModel.memberId.setValue(memberId);
                // The response arrives asynchronously; the observer is bound to this activity and
                // fills the view model in onNext.
                contentFeedDetailViewModel.getMemberWallpaper(this, this, memberId, page, 10,
                        new BaseObserver<PageResultDTO<FeedItemDTO>>() {
                            @Override
                            public void onNext(@NonNull PageResultDTO<FeedItemDTO> feedItemDTOPageResultDTO) {
                                // The whole page is kept so initView can show all of it and scroll
                                // to currentIndex, rather than only the tapped item.
                                contentFeedDetailViewModel.feedItemDTOS.addAll(feedItemDTOPageResultDTO.list);
                                FeedItemDTO feedItemDTO;
                                try {
                                    // If the server returns fewer items than the computed index,
                                    // for example 2 items for index 3, the first item of the page
                                    // is used instead.
                                    feedItemDTO = feedItemDTOPageResultDTO.list.get(indexOfThePage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    feedItemDTO = feedItemDTOPageResultDTO.list.get(0);
                                }
                                // currentPage and firstPage both start at the page the server
                                // reports. Load-more moves currentPage up and refresh moves
                                // firstPage down.
                                contentFeedDetailViewModel.currentPage.setValue(feedItemDTOPageResultDTO.currentPage);
                                firstPage = feedItemDTOPageResultDTO.currentPage;
                                // Posted last, so feedItemDTOS is already filled when initView's
                                // observer handles this value.
                                contentFeedDetailViewModel.feedItemDTOMutableLiveData.setValue(feedItemDTO);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Plain launch: one item from the extra, shown at index 0. A missing extra gives null,
            // which the observer ignores.
            contentFeedDetailViewModel.fromType.setValue(0);
            contentFeedDetailViewModel.currentIndex.setValue(0);
            FeedItemDTO feedItemDTO = (FeedItemDTO) intent.getSerializableExtra("content");
            contentFeedDetailViewModel.feedItemDTOMutableLiveData.setValue(feedItemDTO);
        }
        rxPermissions = new RxPermissions(this);
        // The LiveData already holds a value on the plain path, and it is delivered once the
        // observer in initView becomes active.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wall_paper_detail);
        binding.setLifecycleOwner(this);
        initView();
        initRewardVideoAD();
        // Reports a view event for this page when the activity is created.
        ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                "content_effective_reading",
                "view",
                MapUtils.init().put("page",
                        "图片壁纸页面").build());
    }

    /**
     * Finds the cell now snapped into view and, if it is a wallpaper cell, reports a view of its
     * item id; ad cells and other cell types are skipped. The server's status is only logged.
     * Exceptions, such as a position outside the adapter, are caught and printed.
     */
    private void feedView(int pos) {
        try {
            Cell cell = mCellRVAdapter.getCellAt(pos);
            if (cell instanceof WallPaperDetailCell) {
                WallPaperDetailItemModel model = ((WallPaperDetailCell) cell).getModel();
                contentFeedDetailViewModel.feedView(this, this, model.getId(), new BaseObserver<JsonObject>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull JsonObject jsonObject) {
                        boolean status = jsonObject.getAsJsonPrimitive("status").getAsBoolean();
                        LogUtils.e("status = " + status);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        final WallPaperDetailActivity wallPaperDetailActivity = this;
        // The back button finishes the activity.
        binding.btnBack.setOnClickListener(v -> {
            wallPaperDetailActivity.finish();
        });
        binding.smartRefreshLayout.setEnableLoadMore(true);

        binding.recyclerView.setAdapter(mCellRVAdapter);
        linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);

        // PagerSnapHelper snaps to one item per scroll, and SelectHelper reports each change of
        // snapped item to feedView.
        SelectHelper selectHelper = new SelectHelper(new PagerSnapHelper());
        selectHelper.attachToRecyclerView(binding.recyclerView);

        selectHelper.setOnSelectedChangedListener((oldPosition, newPosition) -> {
            LogUtils.e("oldPosition = " + oldPosition + ",newPosition = " + newPosition);
            wallPaperDetailActivity.feedView(newPosition);
        });
        // Runs for each posted starting item. A null value is ignored; anything else rebuilds the
        // load helper and listener, then seeds and scrolls the list.
        contentFeedDetailViewModel.feedItemDTOMutableLiveData.observe(this, feedItemDTO -> {
            if (feedItemDTO == null) {
                return;
            }
            // Page size is 10 items. SmartRefreshWidget connects the refresh layout and
            // RVLoadMoreWidget the list; the helper requests data through the DataSource below.
            mPtrLoadHelper = new PtrLoadHelper<>(10,
                    new SmartRefreshWidget(wallPaperDetailActivity.binding.smartRefreshLayout),
                    new RVLoadMoreWidget(wallPaperDetailActivity.binding.recyclerView, 2),
                    new PtrLoadHelper.DataSource<FeedDataDTO>() {

                        @NonNull
                        @Override
                        public Observable<FeedDataDTO> getRefreshDataSource(final int totalCount,
                                                                            final int limit,
                                                                            final int offset,
                                                                            final int direction,
                                                                            @Nullable final Bundle extras,
                                                                            final boolean bySystem) {
                            // fromType is always set in onCreate before the content view exists,
                            // so the unboxing here has a value.
                            if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                                // Refresh walks back one page from the first page shown, but never
                                // below page 1. The server's currentPage then becomes the first
                                // page shown in onRefreshSuccess.
                                final int refreshPage = Math.max(1, wallPaperDetailActivity.firstPage - 1);
                                return RetrofitManager
                                        .getInstance(wallPaperDetailActivity)
                                        .getApi()
                                        .getMemberWallpaper(
                                                wallPaperDetailActivity.contentFeedDetailViewModel.memberId.getValue(),
                                                refreshPage,
                                                limit)
                                        .compose(RxJavaUtils.applySchedules())
                                        .map(RxJavaUtils.<PageResultDTO<FeedItemDTO>>applyApiResult())
                                        .map(new Function<PageResultDTO<FeedItemDTO>, FeedDataDTO>() {
                                            @Override
                                            public FeedDataDTO apply(PageResultDTO<FeedItemDTO> result) throws Exception {
                                                FeedDataDTO feedDataDTO = new FeedDataDTO();
                                                feedDataDTO.list = result.list;
                                                feedDataDTO.currentPage = result.currentPage;
                                                // More pages remain while the pages fetched so far
                                                // cover fewer items than total. For example, page 3
                                                // with limit 10 and total 35 gives 30 < 35, so true;
                                                // page 4 gives 40 < 35, so false.
                                                feedDataDTO.hasMore = (result.currentPage * limit) < result.total;
                                                return feedDataDTO;
                                            }
                                        })
                                        .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                            } else {
                                // Category mode sends the same arguments on every call, built from
                                // the starting item's categoryId; limit and offset are not passed
                                // on.
                                return RetrofitManager
                                        .getInstance(wallPaperDetailActivity)
                                        .getApi()
                                        .getFeedData(1, feedItemDTO.categoryId, 2)
                                        .compose(RxJavaUtils.applySchedules())
                                        .map(RxJavaUtils.<FeedDataDTO>applyApiResult())
                                        .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                            }

                        }

                        @NonNull
                        @Override
                        public Observable<FeedDataDTO> getLoadMoreDataSource(@NonNull final FeedDataDTO lastData,
                                                                             final int totalCount,
                                                                             final int limit,
                                                                             final int offset,
                                                                             final int direction,
                                                                             final Bundle extras) {
                            // currentPage goes up before the request is built, and the server's
                            // page number replaces it in onLoadMoreSuccess.
                            if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                                wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.setValue(
                                        wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.getValue() + 1);
                                return RetrofitManager
                                        .getInstance(wallPaperDetailActivity)
                                        .getApi()
                                        .getMemberWallpaper(
                                                wallPaperDetailActivity.contentFeedDetailViewModel.memberId.getValue(),
                                                wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.getValue(),
                                                limit)
                                        .compose(RxJavaUtils.applySchedules())
                                        .map(RxJavaUtils.<PageResultDTO<FeedItemDTO>>applyApiResult())
                                        .map(new Function<PageResultDTO<FeedItemDTO>, FeedDataDTO>() {
                                            @Override
                                            public FeedDataDTO apply(PageResultDTO<FeedItemDTO> result) throws Exception {
                                                FeedDataDTO feedDataDTO = new FeedDataDTO();
                                                feedDataDTO.list = result.list;
                                                feedDataDTO.currentPage = result.currentPage;
                                                // Same hasMore rule as the refresh path, using the
                                                // page size the helper passes in.
                                                feedDataDTO.hasMore = (result.currentPage * limit) < result.total;
                                                return feedDataDTO;
                                            }
                                        })
                                        .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                            } else {
                                // Category load-more sends the same fixed request as category
                                // refresh.
                                return RetrofitManager
                                        .getInstance(wallPaperDetailActivity)
                                        .getApi()
                                        .getFeedData(1, feedItemDTO.categoryId, 2)
                                        .compose(RxJavaUtils.applySchedules())
                                        .map(RxJavaUtils.<FeedDataDTO>applyApiResult())
                                        .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                            }
                        }
                    });
            // Separate from the helper's load-more source. The layout calls it on a pull-up
            // gesture, and the observer calls it once right after seeding.
            wallPaperDetailActivity.onLoadMoreListener = new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                    LogUtils.e("onLoadMore", "onLoadMore");
                    Observable observable;
                    // Member mode moves currentPage up first and requests that page with a fixed
                    // size of 10.
                    if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                        wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.setValue(
                                wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.getValue() + 1);
                        observable = RetrofitManager
                                .getInstance(wallPaperDetailActivity)
                                .getApi()
                                .getMemberWallpaper(
                                        wallPaperDetailActivity.contentFeedDetailViewModel.memberId.getValue(),
                                        wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.getValue(),
                                        10)
                                .compose(RxJavaUtils.applySchedules())
                                .map(RxJavaUtils.<PageResultDTO<FeedItemDTO>>applyApiResult())
                                .map(new Function<PageResultDTO<FeedItemDTO>, FeedDataDTO>() {
                                    @Override
                                    public FeedDataDTO apply(PageResultDTO<FeedItemDTO> result) throws Exception {
                                        FeedDataDTO feedDataDTO = new FeedDataDTO();
                                        feedDataDTO.list = result.list;
                                        feedDataDTO.currentPage = result.currentPage;
                                        // Same hasMore rule with the page size fixed at 10; onNext
                                        // here reads only list and currentPage.
                                        feedDataDTO.hasMore = (result.currentPage * 10) < result.total;
                                        return feedDataDTO;
                                    }
                                })
                                .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                    } else {
                        // Category mode fetches with the same fixed arguments as the helper's data
                        // source.
                        observable = RetrofitManager
                                .getInstance(wallPaperDetailActivity)
                                .getApi()
                                .getFeedData(1, feedItemDTO.categoryId, 2)
                                .compose(RxJavaUtils.applySchedules())
                                .map(RxJavaUtils.<FeedDataDTO>applyApiResult())
                                .compose(RxJavaUtils.bindLifecycle(wallPaperDetailActivity));
                    }
                    // The result is appended after the existing cells. finishLoadMore runs from
                    // onComplete and onError, so the refresh layout's load-more state ends when the
                    // stream completes or fails.
                    observable.subscribe(new BaseObserver<FeedDataDTO>() {
                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull FeedDataDTO feedDataDTO) {
                            // New cells go after the existing ones. makeWallpaperDetailItemCells
                            // drops ad items when ads are disabled.
                            wallPaperDetailActivity.mCellRVAdapter.addDataListAtLast(wallPaperDetailActivity.makeWallpaperDetailItemCells(feedDataDTO.list));
                            if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                                // The page number the server reports replaces the value
                                // incremented before the request.
                                wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.setValue(feedDataDTO.currentPage);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            refreshlayout.finishLoadMore();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            super.onError(e);
                            // Undoes the early increment so the next attempt asks for the same
                            // page. For example, currentPage 2 becomes 3 for the request, and a
                            // failure sets it back to 2.
                            if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                                wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.setValue(
                                        wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.getValue() - 1);
                            }
                            refreshlayout.finishLoadMore();
                        }
                    });
                }
            };
            // The refresh layout calls this listener on a pull-up gesture, not the helper's own
            // load-more path.
            wallPaperDetailActivity.binding.smartRefreshLayout.setOnLoadMoreListener(wallPaperDetailActivity.onLoadMoreListener);
            // PtrCellCallback is given the adapter, and the success overrides add the cells
            // themselves.
            wallPaperDetailActivity.mPtrLoadHelper.setCallback(new PtrCellCallback<FeedDataDTO>(wallPaperDetailActivity.mCellRVAdapter) {
                @Override
                public void onRefreshSuccess(@NonNull final FeedDataDTO data,
                                             @Nullable final Bundle extras,
                                             final boolean bySystem) {
                    // After the base handling, the refreshed page goes in front of the current
                    // cells. For example, with firstPage 3 a refresh fetches page 2, and firstPage
                    // then becomes 2.
                    super.onRefreshSuccess(data, extras, bySystem);
                    wallPaperDetailActivity.mCellRVAdapter.addDataListAtFirst(wallPaperDetailActivity.makeWallpaperDetailItemCells(data.list));
                    if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                        wallPaperDetailActivity.firstPage = data.currentPage;
                    }
                    // Jumps to the top so the newly inserted earlier page is what the user sees.
                    wallPaperDetailActivity.binding.recyclerView.scrollToPosition(0);

                }

                @Override
                public void onLoadMoreSuccess(@NonNull final FeedDataDTO data,
                                              final Bundle extras) {
                    super.onLoadMoreSuccess(data, extras);
                    // Helper-driven load-more appends at the end and, in member mode, records the
                    // page the server returned.
                    wallPaperDetailActivity.mCellRVAdapter.addDataListAtLast(wallPaperDetailActivity.makeWallpaperDetailItemCells(data.list));
                    if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                        wallPaperDetailActivity.contentFeedDetailViewModel.currentPage.setValue(data.currentPage);
                    }
                }

                @Override
                protected Cell provideLoadingCell() {
                    // A LoadingCell is supplied for the loading state.
                    return new LoadingCell();
                }

                @Override
                protected Cell provideErrorCell(final Throwable throwable) {
                    // The error, empty, refresh and load-more providers return null. List content
                    // comes only from the success overrides above.
                    return null;
                }

                @Override
                protected Cell provideEmptyCell() {
                    return null;
                }

                @Override
                protected List<Cell> provideRefreshCell(@NonNull final FeedDataDTO data) {
                    return null;
                }

                @Override
                protected List<Cell> provideLoadMoreCell(@NonNull final FeedDataDTO data) {
                    return null;
                }
            });

            // Member mode shows the whole first page from onCreate, and category mode shows only
            // the single starting item at index 0.
            if (wallPaperDetailActivity.contentFeedDetailViewModel.fromType.getValue() == 1) {
                wallPaperDetailActivity.mCellRVAdapter.addDataListAtFirst(wallPaperDetailActivity.makeWallpaperDetailItemCells(wallPaperDetailActivity.contentFeedDetailViewModel.feedItemDTOS));
            } else {
                wallPaperDetailActivity.mCellRVAdapter.addDataAtFirst(wallPaperDetailActivity.makeWallpaperDetailItemCell(feedItemDTO));
                wallPaperDetailActivity.contentFeedDetailViewModel.currentIndex.setValue(0);
            }
            // Scrolls to the tapped item's index within its page, for example 3 for position 23.
            wallPaperDetailActivity.binding.recyclerView.scrollToPosition(wallPaperDetailActivity.contentFeedDetailViewModel.currentIndex.getValue());
            // One load runs right away so more items follow the starting ones before the user
            // scrolls.
            wallPaperDetailActivity.onLoadMoreListener.onLoadMore(binding.smartRefreshLayout);

        });


    }


    @Override
    protected void onDestroy() {
        // Disposing the permission subscriptions stops their callbacks from running after the
        // activity is gone. Unregistering matches the EventBus registration in onCreate.
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The click event is reported after super.onDestroy returns.
        ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                "page_btn_click",
                "click",
                null);
    }

    /**
     * A null list returns null. Otherwise each item becomes one cell in the same order, and type
     * 999 ad items are skipped while ads are switched off. For example, [photo, ad, photo] with
     * ads off gives 2 cells.
     */
    final List<Cell> makeWallpaperDetailItemCells(List<FeedItemDTO> datas) {
        if (datas == null) {
            return null;
        }
        ArrayList<Cell> cells = new ArrayList<>();
        for (FeedItemDTO data : datas) {
            if (data.getType() == 999 && !SwitchUtils.isADEnable(this)) {
                continue;
            }
            Cell cell = makeWallpaperDetailItemCell(data);
            cells.add(cell);
        }
        return cells;
    }

    private Cell makeWallpaperDetailItemCell(FeedItemDTO itemDTO) {
        // Type 999 becomes a full banner ad cell built from the ad image. Any other type copies
        // id, cover, description and source path into a WallPaperDetailCell model.
        if (itemDTO.getType() == 999) {
            return new FullBannerADCell(itemDTO.getAd().getImage(), binding.recyclerView);
        }
        WallPaperDetailItemModel tWallpaperDetailItemModel = new WallPaperDetailItemModel();
        tWallpaperDetailItemModel.setId(itemDTO.getId());
        tWallpaperDetailItemModel.setCoverUrl(itemDTO.getCover());
        tWallpaperDetailItemModel.setDesc(itemDTO.desc);
        tWallpaperDetailItemModel.setSourcePath(itemDTO.getSourcePath());
        return new WallPaperDetailCell(this, tWallpaperDetailItemModel);
    }

    /**
     * requestCode matches the number each public action passes to
     * PermissionTipsDialog3.newInstance. On agreement the permissions are checked again, and the
     * action runs only if they are now granted; otherwise nothing happens. On refusal a toast is
     * shown.
     */
    @Override
    public void onInteraction(int requestCode, boolean isAgree) {
        if (isAgree) {
            switch (requestCode) {
                case 1:
                    if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        doDownloadWallpaper();
                    }
                    break;
                case 2:
                    if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)) {
                        doSetWallpaper();
                    }
                    break;
                case 3:
                    if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)) {
                        doSetLockScreen();
                    }
                    break;
            }

        } else {
            ToastUtils.shortToast("权限未开启，设置失败");
        }
    }

    /**
     * Saves the image at path to the gallery. It does nothing once the activity is destroyed, runs
     * at once when storage permissions are held, and otherwise shows tips dialog 1, whose result
     * comes back through onInteraction.
     */
    public void downloadWallpaper(String path) {
        if (isDestroyed()) {
            return;
        }
        url = path;
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doDownloadWallpaper();
        } else {
            // Any dialog still showing is dismissed with state loss allowed, so only one tips
            // dialog is on screen.
            if (permissionTipsDialog3 != null) {
                if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                    permissionTipsDialog3.dismissAllowingStateLoss();
                }
                permissionTipsDialog3 = null;
            }
            permissionTipsDialog3 = PermissionTipsDialog3.newInstance(1);
            permissionTipsDialog3.show(getSupportFragmentManager(), "permissionTipsDialog1");
        }
    }

    /**
     * Applies the image at path as the home screen wallpaper, or shows tips dialog 2 when storage
     * and wallpaper permissions are missing.
     */
    public void setWallpaper(String path) {
        if (isDestroyed()) {
            return;
        }
        url = path;
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)) {
            doSetWallpaper();
        } else {
            // Same single-dialog handling as in downloadWallpaper.
            if (permissionTipsDialog3 != null) {
                if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                    permissionTipsDialog3.dismissAllowingStateLoss();
                }
                permissionTipsDialog3 = null;
            }
            permissionTipsDialog3 = PermissionTipsDialog3.newInstance(2);
            permissionTipsDialog3.show(getSupportFragmentManager(), "permissionTipsDialog2");
        }

    }

    /**
     * Applies the image at path as the lock screen wallpaper, or shows tips dialog 3 when
     * permissions are missing.
     */
    public void setLockScreen(String path) {
        if (isDestroyed()) {
            return;
        }
        url = path;
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)) {
            doSetLockScreen();
        } else {
            // Same single-dialog handling as in downloadWallpaper.
            if (permissionTipsDialog3 != null) {
                if (permissionTipsDialog3.getDialog() != null && permissionTipsDialog3.getDialog().isShowing()) {
                    permissionTipsDialog3.dismissAllowingStateLoss();
                }
                permissionTipsDialog3 = null;
            }
            permissionTipsDialog3 = PermissionTipsDialog3.newInstance(3);
            permissionTipsDialog3.show(getSupportFragmentManager(), "permissionTipsDialog3");
        }

    }

    /**
     * Requests the four permissions through RxPermissions. When they are granted it downloads url
     * into the SD root's wallpaper folder, crops the image to the screen's shape, applies it to
     * the home screen and then deletes the file. Synchronous exceptions end in a failure toast.
     */
    private void doSetWallpaper() {
        try {
            final WallPaperDetailActivity wallPaperDetailActivity = this;
            Disposable disposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)
                    .subscribe(granted -> {
                        if (granted) {
                            // All requested permissions are granted
                            String fileName;
                            // A null url means no target was set, so nothing is downloaded.
                            if (wallPaperDetailActivity.url == null) {
                                return;
                            }
                            // The name keeps its leading slash. For a URL ending in /b.jpg it is
                            // "/b.jpg", and new File(dir, "/b.jpg") still resolves to dir/b.jpg.
                            fileName = wallPaperDetailActivity.url.substring(wallPaperDetailActivity.url.lastIndexOf("/"));
                            String wallpaperPath = FileUtil.getSDRoot() + "/wallpaper/";
                            FileUtil.createDirIfNotExist(wallpaperPath);
                            File file = new File(wallpaperPath, fileName);

                            // The arguments are the completion callback, the progress callback and
                            // the target file, in that order.
                            HttpUtils.downloadFile(wallPaperDetailActivity, wallPaperDetailActivity.url, (success, totalCount, singleTagCount, localFile) -> {
                                // The progress dialog closes on completion, success or not, so the
                                // next download creates a fresh one.
                                if (wallPaperDetailActivity.mDownloadProgressDialog != null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.dismiss();
                                    wallPaperDetailActivity.mDownloadProgressDialog = null;
                                }

                                if (success && localFile != null) {
                                    // The decoded image is center-cropped to the screen's aspect
                                    // ratio. A file that cannot be decoded gives null and ends the
                                    // flow silently.
                                    Bitmap wallpaperBitmap = wallPaperDetailActivity.getWallpaperBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                                    if (wallpaperBitmap == null) {
                                        return;
                                    }
                                    // 检查当前系统版本是否不低于 N（7.0）
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        try {
                                            WallpaperManager.getInstance(wallPaperDetailActivity).setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                            ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                                                    "settingsuccess",
                                                    "settIng",
                                                    MapUtils.init().put("settingtype", "1").build());
                                            SettingSuccessDialog.newInstance().show(wallPaperDetailActivity.getSupportFragmentManager(), SettingSuccessDialog.class.getCanonicalName());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.shortToast("设置失败");
                                        }
                                    } else {
                                        // N 之前的版本直接设置壁纸
                                        try {
                                            // Before N, the plain setBitmap is used.
                                            WallpaperManager.getInstance(wallPaperDetailActivity).setBitmap(wallpaperBitmap);
                                            ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                                                    "settingsuccess",
                                                    "settIng",
                                                    MapUtils.init().put("settingtype", "1").build());
                                            SettingSuccessDialog.newInstance().show(wallPaperDetailActivity.getSupportFragmentManager(), SettingSuccessDialog.class.getCanonicalName());

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.shortToast("设置失败");
                                        }
                                    }
                                    // The downloaded copy is removed once the apply attempt
                                    // finishes, whether it worked or not.
                                    localFile.delete();
                                } else {
                                    QkToast.show(wallPaperDetailActivity, "下载失败，请检查网络");
                                }
                            }, (progress, total) -> {
                                // The first progress event creates and shows the dialog, and each
                                // event then updates it with the reported progress.
                                if (wallPaperDetailActivity.mDownloadProgressDialog == null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog = new ProgressDialog(wallPaperDetailActivity);
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.setNotice("下载中...");
                                if (!wallPaperDetailActivity.mDownloadProgressDialog.isShowing()) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.show();
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.updateFloat(progress);
                            }, file);
                        } else {
                            ToastUtils.shortToast("请同意权限申请");
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.shortToast("抱歉，操作失败");
        }


    }

    /**
     * Requests storage permissions and downloads url into DCIM/wallpaper under the SD root,
     * keeping the file. It tells the user the saved path and makes the image visible to the
     * gallery.
     */
    private void doDownloadWallpaper() {
        try {
            final WallPaperDetailActivity wallPaperDetailActivity = this;
            Disposable disposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            // All requested permissions are granted
                            String fileName;
                            if (wallPaperDetailActivity.url == null) {
                                return;
                            }
                            // Same file-name rule as in doSetWallpaper, including the leading
                            // slash.
                            fileName = wallPaperDetailActivity.url.substring(wallPaperDetailActivity.url.lastIndexOf("/"));
                            String wallpaperPath = FileUtil.getSDRoot() + "/DCIM/wallpaper/";
                            FileUtil.createDirIfNotExist(wallpaperPath);
                            File file = new File(wallpaperPath, fileName);

                            HttpUtils.downloadFile(wallPaperDetailActivity, wallPaperDetailActivity.url, (success, totalCount, singleTagCount, localFile) -> {
                                if (wallPaperDetailActivity.mDownloadProgressDialog != null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.dismiss();
                                    wallPaperDetailActivity.mDownloadProgressDialog = null;
                                }

                                if (success && localFile != null) {

                                    QkToast.show(wallPaperDetailActivity, "恭喜您，壁纸下载成功，地址为：\n" + localFile.getAbsolutePath());
                                    try {
                                        // insertImage adds a copy to MediaStore under the file
                                        // name. A failure there is only printed, and the scan
                                        // broadcast below is still sent.
                                        MediaStore.Images.Media.insertImage(wallPaperDetailActivity.getContentResolver(), localFile.getAbsolutePath(), fileName, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The media scanner broadcast asks the system to index the
                                    // saved file.
                                    wallPaperDetailActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(localFile.getPath()))));


                                } else {
                                    QkToast.show(wallPaperDetailActivity, "下载失败，请检查网络");
                                }
                            }, (progress, total) -> {
                                // Same lazy progress dialog handling as in doSetWallpaper.
                                if (wallPaperDetailActivity.mDownloadProgressDialog == null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog = new ProgressDialog(wallPaperDetailActivity);
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.setNotice("下载中...");
                                if (!wallPaperDetailActivity.mDownloadProgressDialog.isShowing()) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.show();
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.updateFloat(progress);
                            }, file);
                        } else {
                            ToastUtils.shortToast("请同意权限申请");
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.shortToast("抱歉，操作失败");
        }


    }

    /**
     * Same flow as doSetWallpaper, but the bitmap goes to the lock screen with FLAG_LOCK.
     */
    private void doSetLockScreen() {
        try {
            final WallPaperDetailActivity wallPaperDetailActivity = this;
            Disposable disposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS)
                    .subscribe(granted -> {
                        if (granted) {
                            // All requested permissions are granted
                            String fileName;
                            if (wallPaperDetailActivity.url == null) {
                                return;
                            }
                            fileName = wallPaperDetailActivity.url.substring(wallPaperDetailActivity.url.lastIndexOf("/"));
                            String wallpaperPath = FileUtil.getSDRoot() + "/wallpaper/";
                            FileUtil.createDirIfNotExist(wallpaperPath);
                            File file = new File(wallpaperPath, fileName);

                            HttpUtils.downloadFile(wallPaperDetailActivity, wallPaperDetailActivity.url, (success, totalCount, singleTagCount, localFile) -> {
                                if (wallPaperDetailActivity.mDownloadProgressDialog != null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.dismiss();
                                    wallPaperDetailActivity.mDownloadProgressDialog = null;
                                }

                                if (success && localFile != null) {
                                    Bitmap wallpaperBitmap = wallPaperDetailActivity.getWallpaperBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                                    if (wallpaperBitmap == null) {
                                        return;
                                    }
                                    // 锁屏壁纸仅在 N（7.0）及以上版本设置
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        try {
                                            WallpaperManager.getInstance(wallPaperDetailActivity).setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
                                            ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                                                    "settingsuccess",
                                                    "settIng",
                                                    MapUtils.init().put("settingtype", "2").build());
                                            SettingSuccessDialog.newInstance().show(wallPaperDetailActivity.getSupportFragmentManager(), SettingSuccessDialog.class.getCanonicalName());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.shortToast("设置失败");
                                        }
                                    }
                                    // As in the home-screen flow, the temporary file is removed
                                    // after the attempt.
                                    localFile.delete();
                                } else {
                                    QkToast.show(wallPaperDetailActivity, "下载失败，请检查网络");
                                }
                            }, (progress, total) -> {
                                // Same lazy progress dialog handling as in doSetWallpaper.
                                if (wallPaperDetailActivity.mDownloadProgressDialog == null) {
                                    wallPaperDetailActivity.mDownloadProgressDialog = new ProgressDialog(wallPaperDetailActivity);
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.setNotice("下载中...");
                                if (!wallPaperDetailActivity.mDownloadProgressDialog.isShowing()) {
                                    wallPaperDetailActivity.mDownloadProgressDialog.show();
                                }
                                wallPaperDetailActivity.mDownloadProgressDialog.updateFloat(progress);
                            }, file);
                        } else {
                            ToastUtils.shortToast("请同意权限申请");
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.shortToast("抱歉，操作失败");
        }


    }

    /**
     * Crops the largest centered region with the screen's height-to-width ratio and recycles the
     * source bitmap. With a 1080x2160 screen the ratio is 2.0: a 1000x1500 image (1.5) keeps
     * height, width becomes 750 and x offset 125; a 1000x3000 image (3.0) keeps width, height
     * becomes 2000 and y offset 500.
     */
    @Nullable
    private Bitmap getWallpaperBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int imageWidth = src.getWidth();
        int imageHeight = src.getHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Screen height divided by width. Integer screen sizes are converted to float first so the
        // ratio keeps its fraction.
        float ratio = (1.0f * screenHeight) / screenWidth;
        int cropWidth = imageWidth;
        int cropHeight = imageHeight;
        if ((1.0f * imageHeight) / imageWidth > ratio) {
            cropHeight = (int) (imageWidth * ratio);
        } else {
            cropWidth = (int) (imageHeight / ratio);
        }
        // The offsets split the removed margin equally between the two sides, which centers the
        // crop.
        Bitmap dst = Bitmap.createBitmap(src, (imageWidth - cropWidth) / 2, (imageHeight - cropHeight) / 2, cropWidth, cropHeight);
        src.recycle();
        return dst;
    }

    /**
     * Wires the shared reward-ad view model. showDialog opens TransitionAdActivity with request
     * code 111, showAD plays a reward video, and scheduleNext resumes the wallpaper action saved
     * in the watch context's tag.
     */
    private void initRewardVideoAD() {
        final WatchRewardVideoADViewModel watchRewardVideoADViewModel = getWatchRewardVideoADViewModel();
        watchRewardVideoADViewModel.showDialog.observe(this, new Observer<WatchRewardVideoADViewModel.WatchContext>() {
            @Override
            public void onChanged(@Nullable WatchRewardVideoADViewModel.WatchContext watchContext) {
                if (watchContext == null) {
                    return;
                }
                TransitionAdActivity.startActivityForResult(WallPaperDetailActivity.this, 111);
            }
        });
        final WallPaperDetailActivity wallPaperDetailActivity = this;
        watchRewardVideoADViewModel.scheduleNext.observe(this, (Observer<WatchRewardVideoADViewModel.WatchContext>) watchContext -> {
            if (watchContext == null) {
                return;
            }
            // The tag must be a WallPaperDetailTag. Its type string selects the lock-screen or
            // home-screen action, and any other type is ignored.
            WallPaperDetailTag tag = (WallPaperDetailTag) watchContext.getTag();
            WallPaperDetailItemModel model = tag.getItemModel();
            if ("set_lock_screen".equals(tag.getType())) {
                // The action is re-entered through the public method, so the permission checks and
                // tips dialog still apply.
                wallPaperDetailActivity.setLockScreen(model.getSourcePath());
            } else if ("set_wall_paper".equals(tag.getType())) {
                wallPaperDetailActivity.setWallpaper(model.getSourcePath());
            }

        });
        watchRewardVideoADViewModel.showAD.observe(this, new Observer<IMultiAdObject>() {
            @Override
            public void onChanged(@Nullable IMultiAdObject adObject) {
                if (adObject != null) {
                    // The reward video is shown with this activity as its host.
                    adObject.showRewardVideo(wallPaperDetailActivity);
                }
            }
        });
    }

    /**
     * ViewModelProviders.of(this) returns the same instance for this activity each time, so the
     * observers and onAdEventResult share one watch context.
     */
    @NotNull
    private WatchRewardVideoADViewModel getWatchRewardVideoADViewModel() {
        return ViewModelProviders.of(this).get(WatchRewardVideoADViewModel.class);
    }

    /**
     * Delivered on the main thread. The event's content is not read; any AdEvent makes the current
     * watch context handle the watch result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEventResult(AdEvent result) {
        getWatchRewardVideoADViewModel().getWatchContext().handWatch();
    }


}
