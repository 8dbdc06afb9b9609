/*
 * Shows a two-column grid of the tel-show feed with pull-to-refresh and load-more. PtrLoadHelper
 * requests pages through Retrofit, and its success callbacks write each page into the shared
 * tel-show list held by FeedDataManager instead of returning cells. The fragment's dataObserver
 * then rebuilds or appends adapter cells from that shared list, so the grid follows the list no
 * matter who changes it. The observer is registered in onCreateView and removed in onDestroyView.
 * Tapping a video opens the detail screen for a result; a NEED_SCROLL_CODE reply scrolls the grid
 * to the position it reports.
 */
package com.lanmerio.wallpaper.telshow;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.BannerADCell;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.databinding.BindingCell;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.common.widgets.SmartRefreshWidget;
import com.lanmerio.wallpaper.databinding.FragmentTelShowBinding;
import com.lanmerio.wallpaper.databinding.ItemVideoFeedDetailBinding;
import com.lanmerio.wallpaper.main.feed.FeedDataManager;
import com.lanmerio.wallpaper.main.feed.SharedFeedItemList;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.cell.LoadingCell;
import com.lanmerio.wallpaper.telshow.model.VideoFeedItemModel;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.celladapter.vh.ViewHolder;
import com.zhangqiang.pageloader.ptr.PtrCellCallback;
import com.zhangqiang.pageloader.ptr.PtrLoadHelper;
import com.zhangqiang.pageloader.ptr.loadmore.RVLoadMoreWidget;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TelShowFragment extends BaseFragment {

    private CellRVAdapter mAdapter;
    private PtrLoadHelper<FeedDataDTO> mPtrLoadHelper;
    private FragmentTelShowBinding mBinding;
    public static final int TELSHOW_REQUEST_CODE = 111;
    public static final int NEED_SCROLL_CODE = 110;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is reapplied each time the fragment becomes visible, not only
        // at creation.
        getVisibleHelper().addVisibilityChangeListener(visible -> {
            if (visible) {
                // 设置沉浸状态栏
                StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tel_show, container, false);
        mBinding.setLifecycleOwner(this);
        // Top padding equal to the status bar height keeps content from sitting under the
        // immersive status bar.
        mBinding.getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        mBinding.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new CellRVAdapter();
        mBinding.mRecyclerView.setAdapter(mAdapter);
        SmartRefreshLayout refreshLayout = mBinding.mRefreshLayout;
        // The refresh layout's own load-more is turned off; load-more is driven by the
        // RVLoadMoreWidget attached to the RecyclerView instead.
        refreshLayout.setEnableLoadMore(false);
        mPtrLoadHelper = new PtrLoadHelper<>(10,
                new SmartRefreshWidget(refreshLayout),
                new RVLoadMoreWidget(mBinding.mRecyclerView, 2),
                new PtrLoadHelper.DataSource<FeedDataDTO>() {
                    @NonNull
                    @Override
                    public Observable<FeedDataDTO> getRefreshDataSource(int page, int pageSize, int rawPage, int rawPageSize, @Nullable Bundle params, boolean append) {
                        // Refresh issues getFeedData with fixed arguments whatever the page or
                        // pageSize, runs it on the schedulers from applySchedules, ties it to this
                        // fragment's lifecycle, and unwraps the API result.
                        return RetrofitManager.getInstance(getContext()).getApi()
                                .getFeedData(2, 1L, 0)
                                .compose(RxJavaUtils.applySchedules())
                                .compose(RxJavaUtils.bindLifecycle(TelShowFragment.this))
                                .map(RxJavaUtils.applyApiResult());
                    }

                    @NonNull
                    @Override
                    public Observable<FeedDataDTO> getLoadMoreDataSource(@NonNull FeedDataDTO prevData, int page, int pageSize, int rawPage, int rawPageSize, Bundle params) {
                        // Load-more differs from refresh only in its second fixed argument;
                        // prevData and the page arguments are not used, so every load-more sends
                        // the same request.
                        return RetrofitManager.getInstance(getContext())
                                .getApi()
                                .getFeedData(2, 2L, 0)
                                .compose(RxJavaUtils.applySchedules())
                                .compose(RxJavaUtils.bindLifecycle(TelShowFragment.this))
                                .map(RxJavaUtils.applyApiResult());
                    }
                });
        mPtrLoadHelper.setCallback(new PtrCellCallback<FeedDataDTO>(mAdapter) {
            @Override
            public void onRefreshSuccess(@NonNull FeedDataDTO data, @Nullable Bundle params, boolean append) {
                // The page goes into the shared list, whose observer rebuilds the grid; load-more
                // stays enabled only while the server reports more data.
                FeedDataManager.getInstance().getTelShowFeedList().setData(data);
                mPtrLoadHelper.getLoadMoreWidget().setEnable(data.isHasMore());
            }

            @Override
            public void onLoadMoreSuccess(@NonNull FeedDataDTO data, Bundle params) {
                // Appending to the shared list makes the observer add cells for just this page.
                FeedDataManager.getInstance().getTelShowFeedList().addData(data);
                mPtrLoadHelper.getLoadMoreWidget().setEnable(data.isHasMore());
            }

            // No cells are returned here because the grid is filled through dataObserver instead.
            @Override
            protected List<Cell> provideRefreshCell(@NonNull FeedDataDTO data) {
                return null;
            }

            @Override
            protected List<Cell> provideLoadMoreCell(@NonNull FeedDataDTO data) {
                return null;
            }

            @Override
            protected Cell provideLoadingCell() {
                // Of the provided cells, only the loading state supplies one.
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
        });
        mPtrLoadHelper.autoRefresh();

        // 监听变化，刷新数据
        FeedDataManager.getInstance().getTelShowFeedList().addDataObserver(dataObserver);

        return mBinding.getRoot();
    }

    /**
     * Created once per fragment instance, so the same object is passed to both add and remove and
     * removal matches it.
     */
    final SharedFeedItemList.DataObserver dataObserver = new SharedFeedItemList.DataObserver() {
        @Override
        public void onDataChanged() {
            SharedFeedItemList itemList = FeedDataManager.getInstance().getTelShowFeedList();
            List<FeedItemDTO> items = itemList.getList();
            // Rebuilds every cell from the whole shared list, replacing whatever the adapter held.
            mAdapter.setDataList(makeVideoFeedCellList(items));
        }

        @Override
        public void onDataAdded(List<FeedItemDTO> addItems) {
            // Only the newly added items become cells, appended after the existing ones.
            mAdapter.addDataListAtLast(makeVideoFeedCellList(addItems));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the shared list would keep calling into the adapter of a destroyed view.
        FeedDataManager.getInstance().getTelShowFeedList().removeDataObserver(dataObserver);
    }

    private List<Cell> makeVideoFeedCellList(List<FeedItemDTO> data) {
        List<Cell> cells = new ArrayList<>();
        if (data != null) {
            for (FeedItemDTO itemDTO : data) {
                // Type 999 items are dropped when ads are switched off; for example [video, 999,
                // video] with ads off yields two cells. A null list yields an empty one.
                if (itemDTO.getType() == 999 && !SwitchUtils.isADEnable(getContext())) {
                    continue;
                }
                cells.add(makeVideoFeedCell(itemDTO));
            }
        }
        return cells;
    }

    private Cell makeVideoFeedCell(FeedItemDTO feedItemDTO) {
        if (feedItemDTO.getType() == 999) {
            // Type 999 items become banner ad cells built from the item's ad and the grid.
            return new BannerADCell(feedItemDTO.getAd(), mBinding.mRecyclerView);
        } else {
            // The model is built once per item; views and id are turned into strings by
            // concatenation, e.g. views 1200 becomes "1200".
            VideoFeedItemModel videoFeedItemModel = new VideoFeedItemModel();
            videoFeedItemModel.setCoverUrl(feedItemDTO.getCover());
            videoFeedItemModel.setDesc(feedItemDTO.desc);
            videoFeedItemModel.setViewNum("" + feedItemDTO.views);
            videoFeedItemModel.setVideoId("" + feedItemDTO.getId());
            return new BindingCell<ItemVideoFeedDetailBinding>(TelShowFragment.this, R.layout.item_video_feed_detail) {
                @Override
                public void onBindViewHolder(ViewHolder holder, ItemVideoFeedDetailBinding mDataBinding) {
                    mDataBinding.setModel(videoFeedItemModel);
                    // The listener is set again on every bind, so a recycled view always opens the
                    // item it currently shows.
                    mDataBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening the detail with TELSHOW_REQUEST_CODE and the whole item as
                            // "content" is what routes its result back to onActivityResult.
                            Router.build("heartbeatwp://app/telshow/videodetail")
                                    .requestCode(TELSHOW_REQUEST_CODE)
                                    .with("content", feedItemDTO)
                                    .go(v.getContext());
                        }
                    });
                }
            };
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("pader", "requestCode=" + requestCode);
        // Only detail results carrying NEED_SCROLL_CODE are handled; anything else is ignored.
        if (requestCode == TELSHOW_REQUEST_CODE && NEED_SCROLL_CODE == resultCode) {
            // -1 is the default when the detail screen sends no position, and that case returns
            // without scrolling.
            int current = data.getIntExtra("currentvisibleitemposition", -1);
            LogUtils.d("pader", "current=" + current);
            if (current == -1) {
                return;
            }
            // Positions past the end are ignored; with 20 cells, a current of 20 returns without
            // scrolling.
            if (mAdapter == null || mAdapter.getDataCount() <= current) {
                return;
            }
            mBinding.mRecyclerView.scrollToPosition(current);
        }
    }
}
