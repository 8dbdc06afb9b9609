/*
 * Adds feed state to the category view model: a category id combined with the inherited content
 * type, an observable list of feed items, and an observable map of the detail loaded for each
 * item.
 */
package com.lanmerio.wallpaper.ui.tab.vm;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableArrayMap;

import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

public class ContentViewModel extends ContentCategoryViewModel {

    public MutableLiveData<Long> mCategoryId = new MutableLiveData<>();

    /**
     * Superclass fields are initialized before this one, so mContentType already exists here; a
     * Pair is emitted whenever the type or the category changes.
     */
    public CombinedLiveData<Integer, Long> mCombinedLiveData = new CombinedLiveData<>(mContentType, mCategoryId);

    public static final int LOAD_TYPE_REFRESH = 1;
    /**
     * Evaluates to 2, so the two load types are distinct bits (1 and 2).
     */
    public static final int LOAD_TYPE_LOAD_MORE = LOAD_TYPE_REFRESH << 1;

    public ObservableArrayList<FeedItemDTO> feedItemDTOS = new ObservableArrayList<>();

    /**
     * Keyed by item, so lookups depend on FeedItemDTO's equals and hashCode.
     */
    public ObservableArrayMap<FeedItemDTO, ContentDetailDTO> contentDetailDTOObservableArrayMap = new ObservableArrayMap<>();
}
