/*
 * Shows one category of feed content in a two-column grid with pull-to-refresh, paged loading, a
 * sliding banner ad and click-through to detail screens. The content type and category id go from
 * newInstance arguments into ContentViewModel LiveData. When the combined pair arrives, the
 * refresh layout is auto-refreshed, and its refresh and load-more callbacks fetch pages into the
 * view model's observable list, whose change callback passes each change on to the adapter. The
 * canLoadMore flag and the hasMore field are shared by the request observers, the visibility
 * listener and the scroll listener, and keep scroll-started loads from overlapping or running past
 * the last page. onResume reloads the view count of the last tapped item after its detail screen
 * closes.
 */
package com.lanmerio.wallpaper.ui.tab;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.platform.log.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HandlerUtils;
import com.lanmerio.wallpaper.databinding.FragmentContentBinding;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.tab.vm.ContentViewModel;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class ContentFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the refresh and load-more
     * handlers accept only type 1 or 2 and throw on any other value that reaches them.
     */
    public static final String CONTENT_TYPE = "content_type";
    public static final String CATEGORY_ID = "category_id";
    private FragmentContentBinding contentBinding;
    private ContentRecyclerViewAdapter contentRecyclerViewAdapter;
    private ContentViewModel contentViewModel;
    private View emptyView;
    /**
     * True from the start of a drag until the delayed idle task runs; playAnimate and stopAnimate
     * check it so the ad's slide-out and slide-back each run once per drag-and-settle cycle.
     */
    private boolean isRun;
    private View loadingView;
    private ObservableList.OnListChangedCallback<ObservableList<FeedItemDTO>> onListChangedCallback;
    /**
     * Gates scroll-started loading: it takes every value reported by the visibility helper, is
     * cleared when any feed request subscribes and is set again when that request errors or
     * completes. It starts false, so scrolling loads nothing until one of those sets it.
     */
    private final AtomicBoolean canLoadMore = new AtomicBoolean(false);
    /**
     * The hasMore flag of the last feed response. Scrolling starts no load-more while it is false.
     */
    private boolean hasMore = true;
    /**
     * Adapter position of the last tapped item, or -1 when there is none; the click listener sets
     * it and onResume uses it once.
     */
    private int lastClickPosition = -1;

    /**
     * Puts the type and category into the fragment's arguments, which Android restores when it
     * recreates the fragment; onCreate copies them into the view model.
     */
    public static ContentFragment newInstance(int contentType, long categoryId){
        Bundle bundle=new Bundle();
        bundle.putInt(CONTENT_TYPE,contentType);
        bundle.putLong(CATEGORY_ID,categoryId);
        ContentFragment contentFragment=new ContentFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, and NewInstanceFactory builds ContentViewModel through its
        // no-argument constructor.
        contentViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ContentViewModel.class);
        // Whatever visibility value the helper reports becomes canLoadMore, so scroll-started
        // loads follow the helper's last report.
        getVisibleHelper().addVisibilityChangeListener(canLoadMore::set);

        Bundle arguments = getArguments();
        if (arguments != null) {
            int contentType = arguments.getInt(CONTENT_TYPE);
            long categoryId = arguments.getLong(CATEGORY_ID);
            contentViewModel.mContentType.setValue(contentType);
            contentViewModel.mCategoryId.setValue(categoryId);
        }


        // The adapter wraps the view model's list itself, so list changes reach the screen only
        // through the adapter notifications sent by onListChangedCallback.
        contentRecyclerViewAdapter = new ContentRecyclerViewAdapter(contentViewModel.feedItemDTOS);
        // Each item supplies its own span in the two-column grid: a span of 2 fills a row and 1
        // takes half of it. A position with no item gets 0.
        contentRecyclerViewAdapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            FeedItemDTO feedItemDTO = contentRecyclerViewAdapter.getItem(i);
            if (feedItemDTO == null) {
                return 0;
            }
            return feedItemDTO.getSpanSize();
        });
        // Passes each change of the observable list to the matching adapter notification, so
        // RecyclerView redraws only the affected rows; a refresh's clear followed by addAll
        // arrives as a removal and then an insertion.
        onListChangedCallback=new ObservableList.OnListChangedCallback<ObservableList<FeedItemDTO>>() {
            @Override
            public void onChanged(ObservableList<FeedItemDTO> sender) {
                contentRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(ObservableList<FeedItemDTO> sender, int positionStart, int itemCount) {
                contentRecyclerViewAdapter.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeInserted(ObservableList<FeedItemDTO> sender, int positionStart, int itemCount) {
                contentRecyclerViewAdapter.notifyItemRangeInserted(positionStart,itemCount);
            }

            @Override
            public void onItemRangeMoved(ObservableList<FeedItemDTO> sender, int fromPosition, int toPosition, int itemCount) {
                contentRecyclerViewAdapter.notifyItemRangeRemoved(fromPosition,itemCount);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<FeedItemDTO> sender, int positionStart, int itemCount) {
                contentRecyclerViewAdapter.notifyItemRangeRemoved(positionStart,itemCount);
            }
        };
        // Added here and removed in onDestroy, so the callback lives as long as the fragment
        // rather than its view.
        contentViewModel.feedItemDTOS.addOnListChangedCallback(onListChangedCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastClickPosition > -1) {
            Integer contentType = contentViewModel.mContentType.getValue();
            Long categoryId = contentViewModel.mCategoryId.getValue();
            if (contentType != null && categoryId != null) {
                FeedItemDTO lastClickFeed = contentRecyclerViewAdapter.getItem(lastClickPosition);
                if (lastClickFeed == null){
                    return;
                }
                // the field is reset below before the detail request returns
                int position = lastClickPosition;
                contentViewModel.getContentDetail(mContext, this, contentType, String.valueOf(lastClickFeed.id), new BaseObserver<ContentDetailDTO>() {
                    @Override
                    public void onNext(@NonNull ContentDetailDTO contentDetailDTO) {
                        lastClickFeed.views = contentDetailDTO.getContent().getViews();
                        contentRecyclerViewAdapter.notifyItemChanged(position);
                    }
                });
            }
            // Reset right after the request starts, so a later resume without a new tap fetches
            // nothing.
            lastClickPosition = -1;
        }
    }

    @Override
    public void onDestroy() {
        // Drops this fragment's callback from the view model's list, so later list changes no
        // longer notify this fragment's adapter.
        contentViewModel.feedItemDTOS.removeOnListChangedCallback(onListChangedCallback);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns null when the inflated layout has no data binding; initView then never runs and
        // none of the listeners below are set.
        contentBinding = DataBindingUtil.bind(view);
        if (contentBinding == null) {
            return;
        }
        // Lets LiveData used in the layout's binding expressions update while this fragment is
        // active.
        contentBinding.setLifecycleOwner(this);
        initView();
    }

    private void initView() {
        contentBinding.smartRefreshLayout.setEnableLoadMore(true);
        contentBinding.smartRefreshLayout.setEnableRefresh(true);
        // With auto load-more the layout calls onLoadMore itself when the list reaches its end;
        // the scroll listener below can also call it directly.
        contentBinding.smartRefreshLayout.setEnableAutoLoadMore(true);

        OnRefreshLoadMoreListener onRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Integer contentType = contentViewModel.mContentType.getValue();
                Long categoryId = contentViewModel.mCategoryId.getValue();
                // The show event is reported for every load-more call, even one that ends at the
                // null check below.
                ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "content_show", "show",
                        MapUtils.init()
                                .put("contenttype", String.valueOf(contentType))
                                .put("categoryId", String.valueOf(categoryId))
                                .build());
                // Finishing here clears the layout's loading indicator when type or category was
                // never set.
                if (contentType == null || categoryId == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The type 1 and type 2 branches differ only in the type passed to getFeedData;
                // load-more passes 2 as its last argument, refresh passes 1.
                switch (contentType) {
                    case 1:
                        contentViewModel.getFeedData(mContext, ContentFragment.this, 1, categoryId, 2, new BaseObserver<FeedDataDTO>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                super.onSubscribe(disposable);
                                // This blocks the scroll listener from starting another load while
                                // this one runs. RxJava calls either onError or onComplete, never
                                // both, and each of them sets this back to true.
                                canLoadMore.set(false);
                            }

                            @Override
                            public void onNext(@NonNull FeedDataDTO feedDataDTO) {
                                // Appends the next page; the list callback inserts only the new
                                // rows after the existing ones.
                                contentViewModel.feedItemDTOS.addAll(feedDataDTO.list);
                                // When hasMore is false the layout's own load-more is switched
                                // off. The scroll listener checks canLoadMore, the layout state
                                // and hasMore.
                                contentBinding.smartRefreshLayout.setEnableLoadMore(feedDataDTO.hasMore);
                                // Kept alongside the layout flag so the scroll listener can stop
                                // at the last page, as it calls onLoadMore directly.
                                hasMore = feedDataDTO.hasMore;
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                refreshLayout.finishLoadMore();
                                canLoadMore.set(true);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                refreshLayout.finishLoadMore();
                                // Once a load finishes, shows the empty view if the list is still
                                // empty.
                                checkRecyclerViewDataState();
                                canLoadMore.set(true);
                            }
                        });
                        break;
                    case 2:
                        contentViewModel.getFeedData(mContext, ContentFragment.this, 2, categoryId, 2, new BaseObserver<FeedDataDTO>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                super.onSubscribe(disposable);
                                canLoadMore.set(false);
                            }

                            @Override
                            public void onNext(@NonNull FeedDataDTO feedDataDTO) {
                                contentViewModel.feedItemDTOS.addAll(feedDataDTO.list);
                                contentBinding.smartRefreshLayout.setEnableLoadMore(feedDataDTO.hasMore);
                                hasMore = feedDataDTO.hasMore;
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                refreshLayout.finishLoadMore();
                                canLoadMore.set(true);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                refreshLayout.finishLoadMore();
                                checkRecyclerViewDataState();
                                canLoadMore.set(true);
                            }
                        });
                        break;
                    default:
                        // Any type other than 1 or 2 throws from inside the layout callback.
                        throw new IllegalArgumentException("contentType 只能为1或2");
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Integer contentType = contentViewModel.mContentType.getValue();
                Long categoryId = contentViewModel.mCategoryId.getValue();
                if (contentType == null || categoryId == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                switch (contentType) {
                    case 1:
                        contentViewModel.getFeedData(mContext, ContentFragment.this, 1, categoryId, 1, new BaseObserver<FeedDataDTO>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                super.onSubscribe(disposable);
                                canLoadMore.set(false);
                            }

                            @Override
                            public void onNext(@NonNull FeedDataDTO feedDataDTO) {
                                // Cleared inside onNext, so the old items stay on screen until the
                                // new page arrives, and a failed refresh keeps them.
                                contentViewModel.feedItemDTOS.clear();
                                contentViewModel.feedItemDTOS.addAll(feedDataDTO.list);
                                // Turns load-more back on if an earlier response reported no more,
                                // because the new first page may report more.
                                contentBinding.smartRefreshLayout.setEnableLoadMore(feedDataDTO.hasMore);
                                hasMore = feedDataDTO.hasMore;
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                refreshLayout.finishRefresh();
                                canLoadMore.set(true);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                refreshLayout.finishRefresh();
                                checkRecyclerViewDataState();
                                canLoadMore.set(true);
                            }
                        });
                        break;
                    case 2:
                        contentViewModel.getFeedData(mContext, ContentFragment.this, 2, categoryId, 1, new BaseObserver<FeedDataDTO>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                super.onSubscribe(disposable);
                                canLoadMore.set(false);
                            }

                            @Override
                            public void onNext(@NonNull FeedDataDTO feedDataDTO) {
                                contentViewModel.feedItemDTOS.clear();
                                contentViewModel.feedItemDTOS.addAll(feedDataDTO.list);
                                contentBinding.smartRefreshLayout.setEnableLoadMore(feedDataDTO.hasMore);
                                hasMore = feedDataDTO.hasMore;
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                refreshLayout.finishRefresh();
                                canLoadMore.set(true);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                refreshLayout.finishRefresh();
                                checkRecyclerViewDataState();
                                canLoadMore.set(true);
                            }
                        });
                        break;
                    default:
                        throw new IllegalArgumentException("contentType 只能为1或2");
                }
            }

            // Shows the empty view only when the adapter has no data, replacing the loading view
            // set by the combined observer; the view is inflated once and reused.
            private void checkRecyclerViewDataState() {
                if (contentRecyclerViewAdapter.getData().isEmpty()) {
                    if (emptyView == null) {
                        emptyView = getLayoutInflater().inflate(R.layout.recycler_view_empty, null);
                    }
                    contentRecyclerViewAdapter.setEmptyView(emptyView);
                }
            }
        };
        // Requests a banner for this slot id and binds it into flAd. A failed load and a failed ad
        // both hide the container with INVISIBLE, which keeps its space in the layout.
        AdUtils.bannerAd(getActivity(), "9004501", new AdUtils.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject adObject) {
                if (adObject != null) {
                    adObject.bindView(contentBinding.flAd, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdFailed(String s) {

                            LogUtils.e("pader", "onAdFailed mS: " + s);
                            contentBinding.flAd.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onAdClick() {

                        }
                    });
                }
            }

            @Override
            public void onAdFailed(String error) {

                LogUtils.e("pader", "onAdFailed:" + error);
                contentBinding.flAd.setVisibility(View.INVISIBLE);
            }
        });
        contentBinding.smartRefreshLayout.setOnRefreshLoadMoreListener(onRefreshLoadMoreListener);

        // The scroll listener casts the layout manager to GridLayoutManager, so this manager must
        // stay a GridLayoutManager.
        contentBinding.recyclerView.setLayoutManager(new WrapGridLayoutManager(mContext, 2));
        contentBinding.recyclerView.setAdapter(contentRecyclerViewAdapter);
        // Each usable (type, category) pair starts a refresh; a pair with a null member or a type
        // of 0 or less is ignored.
        contentViewModel.mCombinedLiveData.observe(this, new Observer<Pair<Integer, Long>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Long> pair) {
                if (pair == null || pair.first == null || pair.second == null || pair.first <= 0) {
                    return;
                }
                // The loading view appears only while the adapter is empty, so a later pair with
                // items already shown keeps them on screen during the refresh.
                if (contentRecyclerViewAdapter.getItemCount() == 0) {
                    if (loadingView == null) {
                        loadingView = getLayoutInflater().inflate(R.layout.item_loading, null);
                    }
                    contentRecyclerViewAdapter.setEmptyView(loadingView);
                }
                // autoRefresh moves the layout into its refreshing state and calls onRefresh
                // above, which loads the first page.
                contentBinding.smartRefreshLayout.autoRefresh();
            }
        });
        contentBinding.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Loads only when no request is running (canLoadMore), the last response had more
                // pages, and the layout is neither refreshing nor loading.
                if (!canLoadMore.get() || !hasMore || contentBinding.smartRefreshLayout.getState() != RefreshState.None) {
                    return;
                }
                // Starts loading when one of the last two items is visible: with 20 items, last
                // visible position 18 gives 18 >= 18 and loads, 17 does not.
                if (lastVisibleItemPosition >= itemCount - 2) {
                    onRefreshLoadMoreListener.onLoadMore(contentBinding.smartRefreshLayout);
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drag start and scroll stop drive the ad's slide-out and slide-back animations
                // through isRun.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // After scrolling stops, waits 1000 ms, slides the ad back to translationX
                        // 0 and clears isRun.
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playAnimate();
                                isRun = false;
                            }
                        }, 1000);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Dragging shifts the ad right by its own width; isRun then blocks repeat
                        // slides until the idle task clears it.
                        stopAnimate();
                        isRun = true;
                        break;
                    default:
                }
            }
        });

        contentRecyclerViewAdapter.setOnItemClickListener((adapter, view, i) -> {
            // The position from the adapter indexes the view model's list directly, since the
            // adapter wraps that same list.
            FeedItemDTO model = contentViewModel.feedItemDTOS.get(i);
            if (model == null) {
                return;
            }
            ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "content_click", "click",
                    MapUtils.init()
                            .put("contentid", String.valueOf(model.id))
                            .put("contenttype", String.valueOf(model.type))
                            .build());
            // Recorded for every tapped item, including types that open no detail screen, so
            // onResume refreshes its view count too.
            lastClickPosition = i;
            switch (model.type) {
                case 1:
                    // The detail screen opens only when Utils.isFastDoubleClick() returns false.
                    if (!Utils.isFastDoubleClick()) {
                        WallPaperDetailActivity.start(mContext, model);
                    }
                    break;
                case 2:
                    if (!Utils.isFastDoubleClick()) {
                        VideoDetailActivity.start(mContext, model);
                    }
                    break;
                default:
            }
        });


    }


    /**
     * 播放动画
     */
    private void playAnimate() {
        // Runs only after a drag set isRun, animating from the ad's current offset back to 0 over
        // 500 ms.
        if (isRun) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentBinding.flAd, "translationX", 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    /**
     * 关闭动画
     */
    private void stopAnimate() {
        // Skipped while isRun is already true; the target offset is read from flAd's current width
        // at the moment the drag begins.
        if (!isRun) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentBinding.flAd, "translationX", contentBinding.flAd.getWidth());
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

}
