/*
 * Shows the content categories of one type as tabs over a ViewPager, with type 1 fetched as
 * wallpaper categories and type 2 as video categories. newInstance stores the type in the
 * arguments, onCreate copies it into this fragment's own view model, and initView observes that
 * value to build the adapter, tabs and refresh logic. Fetched lists go into a map on the
 * activity-scoped view model keyed by type; a map callback pushes the current type's list into the
 * adapter, and each list is also cached as JSON in MMKV for use when a request fails. Selecting a
 * tab writes the tab index, and an observer on that index moves the pager. onDestroyView removes
 * the map callback.
 */
package com.lanmerio.wallpaper.ui.tab;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableMap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentCategoryDTO;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.databinding.FragmentContentCategoryBinding;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.tab.vm.ContentCategoryViewModel;
import com.lanmerio.wallpaper.ui.tab.vm.MainCategoryViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentCategoryFragment extends BaseFragment {

    /**
     * Built for the current type inside the type observer; it is set on the refresh layout and is
     * also called once directly so the first load happens.
     */
    private OnRefreshListener onRefreshListener;
    protected FragmentContentCategoryBinding contentCategoryBinding;
    protected MainCategoryViewModel mainCategoryViewModel;
    protected ContentCategoryViewModel contentCategoryViewModel;
    protected ContentCategoryAdapter contentCategoryAdapter;
    /**
     * Kept in a field so onDestroyView can remove it from the activity-scoped map, which would
     * otherwise keep holding this fragment's adapter after its view is gone.
     */
    private ObservableMap.OnMapChangedCallback<ObservableMap<Integer, List<ContentCategoryDTO>>, Integer, List<ContentCategoryDTO>> onMapChangedCallback;

    public static final String CONTENT_TYPE = "CONTENT_TYPE";


    /**
     * contentType should be 1 or 2, because the refresh listener throws IllegalArgumentException
     * for any other value.
     */
    public static ContentCategoryFragment newInstance(int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTENT_TYPE, contentType);
        ContentCategoryFragment fragment = new ContentCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            // Scoping to the activity means every fragment of that activity gets the same
            // MainCategoryViewModel and so shares one category map; any context that is not a
            // FragmentActivity is rejected.
            mainCategoryViewModel = new ViewModelProvider(((FragmentActivity) context), new ViewModelProvider.NewInstanceFactory()).get(MainCategoryViewModel.class);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each instance keeps its own content type and tab index.
        contentCategoryViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ContentCategoryViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int contentType = bundle.getInt(CONTENT_TYPE);
            contentCategoryViewModel.mContentType.setValue(contentType);
        }

        // The immersive status bar is set again each time the fragment becomes visible, not only
        // when it is created.
        getVisibleHelper().addVisibilityChangeListener(visible -> {
            if (visible) {
                StatusBarUtils.setImmersiveStatusBar(getActivity(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind can return null, and in that case initView is skipped and nothing is wired.
        contentCategoryBinding = DataBindingUtil.bind(view);
        if (contentCategoryBinding == null) {
            return;
        }
        contentCategoryBinding.setLifecycleOwner(this);

        // The top padding equals the status bar height, so the tabs are not drawn under the
        // immersive status bar.
        contentCategoryBinding.getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);

        initView();
    }

    @Override
    public void onDestroyView() {
        mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.removeOnMapChangedCallback(onMapChangedCallback);
        super.onDestroyView();
    }

    private void initView() {
        //关闭加载更多
        contentCategoryBinding.smartRefreshLayout.setEnableLoadMore(false);
        //关闭刷新
        contentCategoryBinding.smartRefreshLayout.setEnableRefresh(false);
        //当前类型变化
        contentCategoryViewModel.mContentType.observe(this, integer -> {
            if (integer == null) {
                return;
            }
            //显示对应Adapter
            contentCategoryAdapter = new ContentCategoryAdapter(this.getChildFragmentManager(), integer);

            //内部所有分类缓存监听
            onMapChangedCallback = new ObservableMap.OnMapChangedCallback<ObservableMap<Integer, List<ContentCategoryDTO>>, Integer, List<ContentCategoryDTO>>() {
                @Override
                public void onMapChanged(ObservableMap<Integer, List<ContentCategoryDTO>> sender, Integer contentCategory) {
                    //内部所有分类缓存发生变化
                    List<ContentCategoryDTO> currentContentCategoryDTOList = sender.get(contentCategoryAdapter.getContentType());
                    contentCategoryAdapter.setContentCategoryDTOList(currentContentCategoryDTOList);
                }
            };
            mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.addOnMapChangedCallback(onMapChangedCallback);
            //手动触发一次回调
            onMapChangedCallback.onMapChanged(mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap,0);

            contentCategoryBinding.viewPager.setAdapter(contentCategoryAdapter);
            // Passing true lets the tabs rebuild from the adapter when its data changes, which
            // happens after each setContentCategoryDTOList.
            contentCategoryBinding.tabLayout.setupWithViewPager(contentCategoryBinding.viewPager, true);
            contentCategoryBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 选中之后，改变各个Tab的状态
                    contentCategoryViewModel.mCurrentTabIndex.setValue(tab.getPosition());

                    // This relies on the tab view's second child being its title TextView; the
                    // selected title becomes 17 and bold, and onTabUnselected sets it back to 15
                    // and normal.
                    TextView tabTextView = (TextView) ((ViewGroup) tab.view).getChildAt(1);
                    tabTextView.setTextSize(17);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // Each selection reports two events, a click and a content show, both carrying
                    // the selected page's category id and the tab's title text.
                    ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "page_btn_click", "click", MapUtils.init()
                            .put("categoryId", String.valueOf(contentCategoryAdapter.getItem(tab.getPosition()).getId()))
                            .put("page", String.valueOf(tabTextView.getText()))
                            .build());

                    ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "content_show", "show", MapUtils.init()
                            .put("categoryId", String.valueOf(contentCategoryAdapter.getItem(tab.getPosition()).getId()))
                            .put("page", String.valueOf(tabTextView.getText()))
                            .build());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView tabTextView = (TextView) ((ViewGroup) tab.view).getChildAt(1);
                    tabTextView.setTextSize(15);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            onRefreshListener = (refreshLayout) -> {
                // The cache key is built from the type, so type 1 uses "categoriesOfTheType1" and
                // type 2 uses "categoriesOfTheType2".
                String mmkvKey = "categoriesOfTheType" + integer;
                //请求网络数据并写入缓存，请求失败时读取缓存
                switch (integer) {
                    //壁纸
                    case 1:
                        contentCategoryViewModel.getWallpaperCategory(mContext, this, new BaseObserver<List<ContentCategoryDTO>>() {
                            @Override
                            public void onNext(@NonNull List<ContentCategoryDTO> contentCategoryDTOS) {
                                // The list is copied into a new ArrayList before it is stored; the
                                // put fires the map callback, which hands the list to the adapter,
                                // and then the same list is written to MMKV as JSON.
                                mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.put(integer, new ArrayList<>(contentCategoryDTOS));
                                List<ContentCategoryDTO> contentCategoryDTOList = mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.get(integer);
                                MmkvUtil.getInstance().putString(getClass().getSimpleName(), mmkvKey, GsonUtils.toJson(contentCategoryDTOList));
                                // The tab bar is hidden when there is exactly one category, which
                                // is also the case for the placeholder built in onError.
                                contentCategoryBinding.tabLayout.setVisibility(contentCategoryDTOList.size() == 1 ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.printStackTrace();
                                // On a failed request the cached JSON is read, with "[]" as the
                                // default, which gives an empty list when nothing is cached.
                                List<ContentCategoryDTO> contentCategoryDTO = GsonUtils.fromJson(MmkvUtil.getInstance().getString(getClass().getSimpleName(), mmkvKey, "[]"), new TypeToken<List<ContentCategoryDTO>>() {
                                }.getType());
                                // With no cache, a single placeholder category (id 0, this type,
                                // empty name) is passed to onNext, so the pager still gets one
                                // page and the tab bar is hidden.
                                if (contentCategoryDTO == null || contentCategoryDTO.isEmpty()) {
                                    ContentCategoryDTO contentCategoryDTO2 = new ContentCategoryDTO();
                                    contentCategoryDTO2.id = 0;
                                    contentCategoryDTO2.type = integer;
                                    contentCategoryDTO2.categoryName = "";
                                    onNext(Collections.singletonList(contentCategoryDTO2));
                                } else {
                                    onNext(contentCategoryDTO);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // This is the only place that ends the refresh animation.
                                refreshLayout.finishRefresh();
                            }
                        });

                        break;
                    //视频
                    case 2:

                        // Video categories take the same path as wallpaper: store in the shared
                        // map, cache under the type's key, and fall back to the cache or a
                        // placeholder on error.
                        contentCategoryViewModel.getVideoCategory(mContext, this, new BaseObserver<List<ContentCategoryDTO>>() {
                            @Override
                            public void onNext(@NonNull List<ContentCategoryDTO> videoCategories) {
                                mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.put(integer, new ArrayList<>(videoCategories));
                                List<ContentCategoryDTO> contentCategoryDTOList = mainCategoryViewModel.contentCategoryDTOOfTheTypeObservableArrayMap.get(integer);
                                MmkvUtil.getInstance().putString(getClass().getSimpleName(), mmkvKey, GsonUtils.toJson(contentCategoryDTOList));
                                contentCategoryBinding.tabLayout.setVisibility(contentCategoryDTOList.size() == 1 ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.printStackTrace();
                                List<ContentCategoryDTO> contentCategoryDTO = GsonUtils.fromJson(MmkvUtil.getInstance().getString(getClass().getSimpleName(), mmkvKey, "[]"), new TypeToken<List<ContentCategoryDTO>>() {
                                }.getType());
                                if (contentCategoryDTO == null || contentCategoryDTO.isEmpty()) {
                                    ContentCategoryDTO contentCategoryDTO2 = new ContentCategoryDTO();
                                    contentCategoryDTO2.id = 0;
                                    contentCategoryDTO2.type = integer;
                                    contentCategoryDTO2.categoryName = "";
                                    onNext(Collections.singletonList(contentCategoryDTO2));
                                } else {
                                    onNext(contentCategoryDTO);
                                }
                            }

                            @Override
                            public void onComplete() {
                                refreshLayout.finishRefresh();
                            }

                        });
                        break;

                    default:
                        // Any type other than 1 or 2 fails here, when the first refresh runs.
                        throw new IllegalArgumentException("contentType 只能为1或2");
                }
            };
            contentCategoryBinding.smartRefreshLayout.setOnRefreshListener(onRefreshListener);
            // Pull-to-refresh is disabled in initView, so this direct call is what loads the
            // categories when the type is set.
            onRefreshListener.onRefresh(contentCategoryBinding.smartRefreshLayout);
        });

        //Tab位移
        contentCategoryViewModel.mCurrentTabIndex.observe(this, integer -> {
            if (integer == null) {
                return;
            }
            try {
                // The pager jumps without animation; exceptions are caught and printed, so an
                // index the pager cannot show does not crash the fragment.
                contentCategoryBinding.viewPager.setCurrentItem(integer, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
