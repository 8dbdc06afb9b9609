/*
 * Shows the wallpaper feed as a two-column grid with pull-to-refresh and load-more. PtrLoadHelper
 * requests feed pages. On success the callback does not build cells; it stores the result in the
 * wallpaper feed list owned by FeedDataManager, and the fragment's dataObserver on that list turns
 * items into grid cells. Ad items are dropped while ads are switched off. Other items open the
 * detail page for a result, and that result can scroll the grid back to a reported position.
 */
package com.lanmerio.wallpaper.wallpaper;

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
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.BannerADCell;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.databinding.BindingCell;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.common.widgets.SmartRefreshWidget;
import com.lanmerio.wallpaper.databinding.FragmentWallPaperBinding;
import com.lanmerio.wallpaper.databinding.ItemWallPaperFeedDetailBinding;
import com.lanmerio.wallpaper.main.feed.FeedDataManager;
import com.lanmerio.wallpaper.main.feed.SharedFeedItemList;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.cell.LoadingCell;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.lanmerio.wallpaper.wallpaper.model.WallpaperFeedItemModel;
import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.celladapter.vh.ViewHolder;
import com.zhangqiang.pageloader.ptr.PtrCellCallback;
import com.zhangqiang.pageloader.ptr.PtrLoadHelper;
import com.zhangqiang.pageloader.ptr.loadmore.RVLoadMoreWidget;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸Fragment
 */
public class WallPaperFragment extends BaseFragment {

    private FragmentWallPaperBinding mBinding;

    private final CellRVAdapter mCellRVAdapter = new CellRVAdapter();

    private PtrLoadHelper<FeedDataDTO> mPtrLoadHelper;

    public static final int WALLPAPER_REQUEST_CODE = 112;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-applied every time the fragment becomes visible, not only when it is created.
        getVisibleHelper().addVisibilityChangeListener(visible -> {
            if (visible) {
                StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_paper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = DataBindingUtil.bind(view);

        // bind returns null when the view is not a data-binding layout. In that case nothing is
        // set up, including the observer registration.
        if (mBinding == null) return;

        mBinding.setLifecycleOwner(this);
        // Top padding equal to the status bar height keeps content below the immersive status bar.
        mBinding.getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);

        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        mBinding.recyclerView.setAdapter(mCellRVAdapter);

        // The helper drives both the refresh layout and the recycler view's load-more trigger, and
        // asks the DataSource below for each request.
        mPtrLoadHelper = new PtrLoadHelper<>(
                10, new SmartRefreshWidget(mBinding.smartRefreshLayout), new RVLoadMoreWidget(mBinding.recyclerView, 2), new PtrLoadHelper.DataSource<FeedDataDTO>() {

            @NonNull
            @Override
            public Observable<FeedDataDTO> getRefreshDataSource(int refreshType, int index, int size, int version, @Nullable Bundle bundle, boolean isCacheRead) {
                // The paging arguments are ignored, so every refresh sends the same request. It is
                // given the schedulers, tied to this fragment's lifecycle, then unwrapped by
                // applyApiResult.
                return RetrofitManager.getInstance(WallPaperFragment.this.getContext())
                        .getApi()
                        .getFeedData(1, 1L, 0)
                        .compose(RxJavaUtils.applySchedules())
                        .compose(RxJavaUtils.bindLifecycle(WallPaperFragment.this))
                        .map(RxJavaUtils.applyApiResult());
            }

            @NonNull
            @Override
            public Observable<FeedDataDTO> getLoadMoreDataSource(@NonNull FeedDataDTO dto, int refreshType, int index, int size, int version, Bundle bundle) {
                // The previous page is ignored and only the second argument differs from refresh,
                // so each load-more sends the same request.
                return RetrofitManager.getInstance(WallPaperFragment.this.getContext())
                        .getApi()
                        .getFeedData(1, 2L, 0)
                        .compose(RxJavaUtils.applySchedules())
                        .compose(RxJavaUtils.bindLifecycle(WallPaperFragment.this))
                        .map(RxJavaUtils.applyApiResult());
            }
        });


        mPtrLoadHelper.setCallback(new PtrCellCallback<FeedDataDTO>(mCellRVAdapter) {
            @Override
            protected List<Cell> provideRefreshCell(@NonNull FeedDataDTO feedDataDTO) {
                // No cells are built here. Rendering is left to dataObserver, which watches the
                // shared list.
                return null;
            }

            @Override
            public void onRefreshSuccess(@NonNull FeedDataDTO feedDataDTO, @Nullable Bundle bundle, boolean isFromCache) {
                // The result goes into the shared list that dataObserver renders from.
                FeedDataManager.getInstance().getWallPaperFeedList().setData(feedDataDTO);
            }

            @Override
            protected List<Cell> provideLoadMoreCell(@NonNull FeedDataDTO feedDataDTO) {

                return null;
            }

            @Override
            public void onLoadMoreSuccess(@NonNull FeedDataDTO feedDataDTO, Bundle bundle) {
                // Appends to the shared list instead of adding cells directly.
                FeedDataManager.getInstance().getWallPaperFeedList().addData(feedDataDTO);
            }

            @Override
            protected Cell provideEmptyCell() {
                // No empty or error cells are supplied. Only the loading cell below is.
                return null;
            }

            @Override
            protected Cell provideErrorCell(Throwable throwable) {
                return null;
            }

            @Override
            protected Cell provideLoadingCell() {
                return new LoadingCell();
            }


        });

        // Starts the first load as soon as the view is ready.
        mPtrLoadHelper.autoRefresh();


        // The shared list comes from a singleton and outlives this view. This registration is
        // paired with the removal in onDestroyView so a destroyed view's adapter stops receiving
        // updates.
        FeedDataManager.getInstance().getWallPaperFeedList().addDataObserver(dataObserver);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FeedDataManager.getInstance().getWallPaperFeedList().removeDataObserver(dataObserver);
    }


    /**
     * Held in a field so the same instance can be registered and later removed.
     */
    private final SharedFeedItemList.DataObserver dataObserver = new SharedFeedItemList.DataObserver() {

        @Override
        public void onDataChanged() {
            // Rebuilds every cell from the full current list, replacing the adapter's contents.
            List<FeedItemDTO> items = FeedDataManager.getInstance().getWallPaperFeedList().getList();
            List<Cell> cells = makeWallpaperFeedCellList(items);
            mCellRVAdapter.setDataList(cells);
        }

        @Override
        public void onDataAdded(List<FeedItemDTO> dataAdded) {
            // Only the newly added items get cells, and they are appended after the existing ones.
            List<Cell> cells = makeWallpaperFeedCellList(dataAdded);
            mCellRVAdapter.addDataListAtLast(cells);
        }
    };


    /**
     * A null input yields an empty list. The ad switch is read again for each ad item, through the
     * global config and preferences.
     */
    private List<Cell> makeWallpaperFeedCellList(List<FeedItemDTO> feedItemDTOS) {
        List<Cell> cells = new ArrayList<>();
        if (feedItemDTOS != null) {
            for (FeedItemDTO feedItemDTO : feedItemDTOS) {
                // 类型999为广告
                if (feedItemDTO.getType() == 999 && !SwitchUtils.isADEnable(getContext())) {
                    continue;
                }
                cells.add(makeWallpaperFeedCell(feedItemDTO));
            }
        }
        return cells;
    }

    private Cell makeWallpaperFeedCell(FeedItemDTO feedItemDTO) {
        if (feedItemDTO.getType() == 999) {
            // The ad cell is given the recycler view it will appear in.
            return new BannerADCell(feedItemDTO.getAd(), mBinding.recyclerView);
        } else {
            // The model is built once per item, with id and view count converted to strings.
            WallpaperFeedItemModel wallpaperFeedItemModel = new WallpaperFeedItemModel(
                    String.valueOf(feedItemDTO.getId()),
                    feedItemDTO.getCover(), feedItemDTO.desc,
                    String.valueOf(feedItemDTO.views));

            return new BindingCell<ItemWallPaperFeedDetailBinding>(this, R.layout.item_wall_paper_feed_detail) {
                @Override
                public void onBindViewHolder(ViewHolder viewHolder, ItemWallPaperFeedDetailBinding binding) {
                    binding.setModel(wallpaperFeedItemModel);

                    // The listener is set on every bind because recycled views can show a
                    // different item each time.
                    binding.getRoot().setOnClickListener(v -> {

                        // The request code routes the detail page's result back to
                        // onActivityResult. The whole feed item travels as "content".
                        Router.build("heartbeatwp://app/wallpaper/wallpaper_detail")
                                .requestCode(WALLPAPER_REQUEST_CODE)
                                .with("content", feedItemDTO)
                                .go(v.getContext());

                    });

                }
            };

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("pader", "requestCode=" + requestCode);
        // Only this request code paired with result code 110 triggers a scroll.
        if (requestCode == WALLPAPER_REQUEST_CODE && 110 == resultCode) {
            // -1 marks a missing position and means no scroll.
            int current = data.getIntExtra("currentvisibleitemposition", -1);
            LogUtils.d("pader", "current=" + current);
            // Positions at or beyond the adapter's current item count are ignored.
            if (current != -1 && mCellRVAdapter != null && mCellRVAdapter.getDataCount() > current)
                mBinding.recyclerView.scrollToPosition(current);
        }
    }
}
