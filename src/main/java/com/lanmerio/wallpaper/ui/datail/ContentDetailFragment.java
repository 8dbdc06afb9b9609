/*
 * Shows a vertically paged feed that starts from the item passed in its arguments. The view
 * model's observable list is shared with the adapter: refresh puts fetched items at the front,
 * load more appends them, and a list callback forwards each change to the adapter. The content
 * type and category id come from the seed item, and both fetch paths read them from the view
 * model. When the combined live data emits a pair with both halves set, the fragment runs a
 * refresh and then a load more. A snap helper pages one item at a time and preloads the
 * neighbouring videos, and visibility changes pause or resume the adapter's video player.
 */
package com.lanmerio.wallpaper.ui.datail;

import android.arch.lifecycle.ViewModelProvider;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.databinding.FragmentContentDetailBinding;
import com.lanmerio.wallpaper.telshow.detail.SelectHelper;
import com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel;

public class ContentDetailFragment extends BaseFragment {
    ContentDetailViewModel contentDetailViewModel;
    private FragmentContentDetailBinding contentDetailBinding;
    private ContentDetailRecyclerViewAdapter contentDetailRecyclerViewAdapter;
    /**
     * Kept in a field so onDestroy can unregister the same instance from the view model's list.
     */
    private ObservableList.OnListChangedCallback<ObservableList<FeedItemDTO>> onListChangedCallback;
    private OnRefreshLoadMoreListener onRefreshLoadMoreListener;

    public static ContentDetailFragment newInstance(FeedItemDTO item) {
        ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ContentDetailActivity.CONTENT, item);
        contentDetailFragment.setArguments(bundle);
        return contentDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so its list and values outlive view
        // recreation within the same fragment.
        contentDetailViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ContentDetailViewModel.class);
        // Without arguments the list stays empty and type and category stay unset, so refresh and
        // load more only close their indicators.
        if (getArguments() != null) {
            FeedItemDTO item = (FeedItemDTO) getArguments().getSerializable(ContentDetailActivity.CONTENT);
            if (item == null) {
                throw new IllegalArgumentException();
            }
            int type = item.type;
            long categoryId = item.categoryId;

            // The seed item starts at position 0; for example, a refresh returning 3 items inserts
            // them at index 0 and moves the seed to position 3.
            contentDetailViewModel.feedItemDTOS.add(item);
            contentDetailViewModel.mContentType.setValue(type);
            contentDetailViewModel.mCategoryId.setValue(categoryId);

        }

        // The adapter receives the view model's list itself, which is why the change callback
        // below only has to notify and never copies data.
        contentDetailRecyclerViewAdapter = new ContentDetailRecyclerViewAdapter(contentDetailViewModel.feedItemDTOS, contentDetailViewModel,
                this);
        onListChangedCallback = new ObservableList.OnListChangedCallback<ObservableList<FeedItemDTO>>() {
            @Override
            public void onChanged(ObservableList<FeedItemDTO> dataBindingObservableList) {
                // A bulk change has no range, so the whole adapter is rebound.
                contentDetailRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(ObservableList<FeedItemDTO> dataBindingObservableList, int positionStart, int itemCount) {
                contentDetailRecyclerViewAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(ObservableList<FeedItemDTO> dataBindingObservableList, int positionStart, int itemCount) {
                contentDetailRecyclerViewAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(ObservableList<FeedItemDTO> dataBindingObservableList, int fromPosition, int toPosition, int itemCount) {
                contentDetailRecyclerViewAdapter.notifyItemRangeRemoved(fromPosition, itemCount);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<FeedItemDTO> dataBindingObservableList, int positionStart, int itemCount) {
                contentDetailRecyclerViewAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        };


        // Registered here and removed in onDestroy; the view model's list may outlive this
        // fragment, and a callback left behind would keep notifying this fragment's adapter.
        contentDetailViewModel.feedItemDTOS.addOnListChangedCallback(onListChangedCallback);

        // Resuming only when the player is not playing and pausing only when it is means repeated
        // visibility events do not toggle it twice; the null checks cover an adapter that has no
        // player.
        getVisibleHelper().addVisibilityChangeListener(visibility -> {
            if (visibility) {
                if (contentDetailRecyclerViewAdapter.mVideoPlayHelper != null && !contentDetailRecyclerViewAdapter.mVideoPlayHelper.isPlaying()) {
                    contentDetailRecyclerViewAdapter.mVideoPlayHelper.resume();
                }
            } else {
                if (contentDetailRecyclerViewAdapter.mVideoPlayHelper != null && contentDetailRecyclerViewAdapter.mVideoPlayHelper.isPlaying()) {
                    contentDetailRecyclerViewAdapter.mVideoPlayHelper.pause();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no list change reaches the adapter during
        // teardown.
        contentDetailViewModel.feedItemDTOS.removeOnListChangedCallback(onListChangedCallback);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated plainly here; the data binding is attached to it in onViewCreated.
        return inflater.inflate(R.layout.fragment_content_detail, container, false);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // DataBindingUtil.bind returns null when the view is not a data-binding layout root, and
        // that case is turned into an exception.
        contentDetailBinding = DataBindingUtil.bind(view);
        if (contentDetailBinding == null) {
            throw new IllegalArgumentException();
        }
        // With a lifecycle owner set, LiveData used in the layout updates while this fragment is
        // active.
        contentDetailBinding.setLifecycleOwner(this);

        initView();
    }

    private void initView() {
        // Pushes the back button below the translucent status bar that the activity set up.
        StatusBarUtils.setMarginSmart(getContext(), contentDetailBinding.btnBack);
        contentDetailBinding.btnBack.setOnClickListener(v -> getActivity().finish());

        contentDetailBinding.mRefreshLayout.setEnableRefresh(true);
        contentDetailBinding.mRefreshLayout.setEnableLoadMore(true);
        // Auto load more makes the layout call onLoadMore on its own when the list is scrolled
        // near its end.
        contentDetailBinding.mRefreshLayout.setEnableAutoLoadMore(true);


        onRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Integer type = contentDetailViewModel.mContentType.getValue();
                Long categoryId = contentDetailViewModel.mCategoryId.getValue();
                // Both values must be set; otherwise the footer is closed right away and no
                // request is made.
                if (type != null && categoryId != null) {
                    switch (type) {
                        case 1:
                        case 2:
                            contentDetailViewModel.getFeedData(mContext, ContentDetailFragment.this, type, categoryId, 2,
                                    new BaseObserver<FeedDataDTO>() {
                                        @Override
                                        public void onNext(@NonNull FeedDataDTO value) {
                                            // Items are appended at the end, and the list callback
                                            // turns this into an inserted range; for example, 10
                                            // items added to a list of 5 become
                                            // notifyItemRangeInserted(5, 10).
                                            contentDetailViewModel.feedItemDTOS.addAll(value.list);
                                            // When hasMore is false, further load-more requests
                                            // are switched off.
                                            contentDetailBinding.mRefreshLayout.setEnableLoadMore(value.hasMore);
                                            refreshLayout.finishLoadMore();
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            super.onError(e);
                                            // finishLoadMore is called in onNext, onError and
                                            // onComplete, so the footer closes however the request
                                            // ends.
                                            refreshLayout.finishLoadMore();
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                            refreshLayout.finishLoadMore();
                                        }
                                    });
                            break;
                        default:
                            // Any type other than 1 or 2 throws out of the listener instead of
                            // closing the footer.
                            throw new IllegalArgumentException("contentType 只能为1或2");
                    }

                } else {
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Integer type = contentDetailViewModel.mContentType.getValue();
                Long categoryId = contentDetailViewModel.mCategoryId.getValue();
                if (type != null && categoryId != null) {
                    switch (type) {
                        case 1:
                        case 2:
                            contentDetailViewModel.getFeedData(mContext, ContentDetailFragment.this, type, categoryId, 1,
                                    new BaseObserver<FeedDataDTO>() {
                                        @Override
                                        public void onNext(@NonNull FeedDataDTO value) {
                                            // Refresh results go in front of the current items,
                                            // and the header closes as soon as they are added.
                                            contentDetailViewModel.feedItemDTOS.addAll(0, value.list);
                                            refreshLayout.finishRefresh();
                                            // If more data exists, a load-more is started at once
                                            // on the same layout, so the tail of the list is
                                            // filled without any scrolling.
                                            if (value.hasMore) {
                                                onRefreshLoadMoreListener.onLoadMore(contentDetailBinding.mRefreshLayout);
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            super.onError(e);
                                            // As with load more, the header is closed on success,
                                            // on error and on completion.
                                            refreshLayout.finishRefresh();
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                            refreshLayout.finishRefresh();
                                        }
                                    });
                            break;
                        default:
                            throw new IllegalArgumentException("contentType 只能为1或2");
                    }

                } else {
                    refreshLayout.finishRefresh();
                }

            }
        };
        // The listener is kept in a field so the fetch callbacks and the live data observer can
        // call it directly, not only through user gestures.
        contentDetailBinding.mRefreshLayout.setOnRefreshLoadMoreListener(onRefreshLoadMoreListener);

        // Each emission whose two halves are both set runs a refresh and then a load more; an
        // emission with a missing half does nothing.
        contentDetailViewModel.mCombinedLiveData.observe(this, liveResp -> {
            if (liveResp != null && liveResp.first != null && liveResp.second != null) {
                onRefreshLoadMoreListener.onRefresh(contentDetailBinding.mRefreshLayout);
                onRefreshLoadMoreListener.onLoadMore(contentDetailBinding.mRefreshLayout);
            }

        });
        // LinearLayoutManager is vertical by default, which the snap paging below relies on for
        // one item per screen.
        contentDetailBinding.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        contentDetailBinding.mRecyclerView.setAdapter(contentDetailRecyclerViewAdapter);


        SelectHelper selectHelper = new SelectHelper(new PagerSnapHelper());

        selectHelper.attachToRecyclerView(contentDetailBinding.mRecyclerView);
        // Selection callbacks come from SelectHelper wrapping the snap helper; selecting position
        // 3 preloads 2 and 4, and selecting 0 passes -1 to preloadVideo.
        selectHelper.setOnSelectedChangedListener((oldSelectedPosition, newSelectedPosition) -> {
            contentDetailRecyclerViewAdapter.preloadVideo(newSelectedPosition - 1);
            contentDetailRecyclerViewAdapter.preloadVideo(newSelectedPosition + 1);

        });
        contentDetailRecyclerViewAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // getItem returns null for a position outside the adapter's data, and the click is
            // then ignored.
            FeedItemDTO feedItemDTO = (FeedItemDTO) adapter.getItem(position);
            if (feedItemDTO == null) {
                return;
            }
            LogUtils.e(feedItemDTO.getSourcePath());
            // Copies the item's id, cover, description and source path into a wallpaper detail
            // model.
            WallPaperDetailItemModel wallPaperDetailItemModel = new WallPaperDetailItemModel();
            wallPaperDetailItemModel.setId(feedItemDTO.getId());
            wallPaperDetailItemModel.setCoverUrl(feedItemDTO.getCover());
            wallPaperDetailItemModel.setDesc(feedItemDTO.desc);
            wallPaperDetailItemModel.setSourcePath(feedItemDTO.getSourcePath());
            switch (view.getId()) {
                case R.id.btnSetVideoWallpaper:
                    break;
            }
        });


    }


}
