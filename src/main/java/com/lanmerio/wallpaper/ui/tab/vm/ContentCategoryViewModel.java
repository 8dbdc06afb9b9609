/*
 * Requests content categories, content detail and feed pages through the Retrofit API and hands
 * the results to observers supplied by the caller. Every request runs the same chain:
 * applySchedules for threading, a lifecycle binding to the given owner, then applyApiResult to map
 * the response to the payload type the observer expects. It also holds the content type and
 * current tab index as LiveData that screens and subclasses share.
 */
package com.lanmerio.wallpaper.ui.tab.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lanmerio.wallpaper.api.dto.ContentCategoryDTO;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.manager.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

public class ContentCategoryViewModel extends ViewModel {

    /**
     * ContentViewModel pairs this with mCategoryId through CombinedLiveData.
     */
    public MutableLiveData<Integer> mContentType = new MutableLiveData<>();

    public MutableLiveData<Integer> mCurrentTabIndex = new MutableLiveData<>();

    public void getVideoCategory(@NonNull Context context, LifecycleOwner lifecycleOwner, BaseObserver<List<ContentCategoryDTO>> observer) {
        // The result goes only to observer and is not kept here; the lifecycle binding ties the
        // request to lifecycleOwner, not to this ViewModel.
        RetrofitManager.getInstance(context).getApi().getVideoCategory()
                .compose(RxJavaUtils.applySchedules()).compose(RxJavaUtils.bindLifecycle(lifecycleOwner)).map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

    public void getWallpaperCategory(@NonNull Context context, LifecycleOwner lifecycleOwner, BaseObserver<List<ContentCategoryDTO>> observer) {
        RetrofitManager.getInstance(context).getApi().getWallpaperCategory()
                .compose(RxJavaUtils.applySchedules()).compose(RxJavaUtils.bindLifecycle(lifecycleOwner)).map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

    /**
     * 获取内容详情，1是壁纸，2是视频
     */
    public void getContentDetail(Context context, LifecycleOwner lifecycleOwner, int type, String id, BaseObserver<ContentDetailDTO> observer) {
        // Declared as a raw type so either detail call can be assigned to it.
        Observable baseDTOObservable = null;
        switch (type) {
            case 1:
                baseDTOObservable = RetrofitManager.getInstance(context).getApi().getWallpaperDetail(id);
                break;
            case 2:
                baseDTOObservable = RetrofitManager.getInstance(context).getApi().getVideoDetail(id);
                break;
            default:
                break;
        }
        // Any type other than 1 or 2 returns before subscribing, so the observer receives no
        // callback at all.
        if (baseDTOObservable == null) {
            return;
        }
        baseDTOObservable.compose(RxJavaUtils.applySchedules()).compose(RxJavaUtils.bindLifecycle(lifecycleOwner)).map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

    /**
     * @param cat_id   分类id
     * @param loc_page 页数
     */
    public void getFeedData(@NonNull Context context, LifecycleOwner lifecycleOwner, int type, long cat_id, int loc_page, BaseObserver<FeedDataDTO> observer) {
        // type, cat_id and loc_page go straight to the API without range checks, so paging state
        // stays with the caller.
        RetrofitManager.getInstance(context).getApi().getFeedData(type, cat_id, loc_page).compose(RxJavaUtils.applySchedules()).compose(RxJavaUtils.bindLifecycle(lifecycleOwner)).map(RxJavaUtils.applyApiResult())
                .subscribe(observer);
    }

}
