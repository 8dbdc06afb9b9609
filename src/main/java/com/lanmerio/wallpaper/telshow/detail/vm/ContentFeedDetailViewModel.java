/*
 * Holds the state of a content detail screen and runs three network requests for it. Each request
 * takes a call from RetrofitManager's API and passes it through the same pipeline: schedulers from
 * RxJavaUtils, binding to the given lifecycle owner, and unwrapping of the API result. The result
 * then goes to the caller's observer. None of the methods writes to the fields here, so callers
 * fill feedItemDTOS and the LiveData values themselves, usually from inside their observers.
 */
package com.lanmerio.wallpaper.telshow.detail.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.manager.RetrofitManager;

/**
 * 内容详情viewModel
 */
public class ContentFeedDetailViewModel extends ViewModel {

    public static final String CONTENT = "content";

    public MutableLiveData<Integer> fromType = new MutableLiveData<>();

    /**
     * 当前位置
     */
    public MutableLiveData<Integer> currentIndex = new MutableLiveData<>();

    /**
     * 当前页码
     */
    public MutableLiveData<Integer> currentPage = new MutableLiveData<>();

    /**
     * 用户id
     */
    public MutableLiveData<String> memberId = new MutableLiveData<>();

    public MutableLiveData<FeedItemDTO> feedItemDTOMutableLiveData = new MutableLiveData<>();

    /**
     * 视频列表数据
     */
    public ObservableArrayList<FeedItemDTO> feedItemDTOS = new ObservableArrayList<>();

    /**
     * 获取用户视频
     */
    public void getMemberVideo(@NonNull Context context, LifecycleOwner owner, String id, final int page, final int pageSize, BaseObserver<PageResultDTO<FeedItemDTO>> observer) {
        // The page and pageSize values go to the server unchanged, with no bounds check here, so
        // the caller decides where numbering starts. Because the call is bound to the owner's
        // lifecycle, the observer is tied to that owner rather than to this view model.
        RetrofitManager.getInstance(context).getApi().getMemberVideo(id, page, pageSize)
                .compose(RxJavaUtils.applySchedules())
                .compose(RxJavaUtils.bindLifecycle(owner))
                .map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

    /**
     * 查询个人的壁纸列表
     */
    public void getMemberWallpaper(@NonNull Context context, LifecycleOwner owner, String id, final int page, final int pageSize, BaseObserver<PageResultDTO<FeedItemDTO>> observer) {
        // Same pipeline as getMemberVideo, but against the member wallpaper endpoint. A caller can
        // therefore fill one list from either source with the same observer type.
        RetrofitManager.getInstance(context).getApi().getMemberWallpaper(id, page, pageSize)
                .compose(RxJavaUtils.applySchedules())
                .compose(RxJavaUtils.bindLifecycle(owner))
                .map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

    /**
     * Takes a numeric feed id and hands the caller an untyped JsonObject rather than a DTO, so the
     * caller reads fields by key.
     */
    public void feedView(@NonNull Context context, LifecycleOwner owner, long id, BaseObserver<JsonObject> observer) {
        RetrofitManager.getInstance(context).getApi().feedView(id)
                .compose(RxJavaUtils.applySchedules())
                .compose(RxJavaUtils.bindLifecycle(owner))
                .map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }
}
