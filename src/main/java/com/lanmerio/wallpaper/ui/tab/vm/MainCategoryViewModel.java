/*
 * When created, restores cached category lists for content types 1 and 2 from MMKV, parsing each
 * stored JSON string with Gson into the observable map. Both keys always end up present, holding
 * either the parsed list or an empty one, so readers can fetch key 1 or 2 without a null check on
 * the map entry.
 */
package com.lanmerio.wallpaper.ui.tab.vm;

import android.arch.lifecycle.ViewModel;
import android.databinding.ObservableArrayMap;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.lanmerio.wallpaper.api.dto.ContentCategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryViewModel extends ViewModel {
    public final static String categoriesOfTheType = "categoriesOfTheType";

    public ObservableArrayMap<Integer, List<ContentCategoryDTO>> contentCategoryDTOOfTheTypeObservableArrayMap = new ObservableArrayMap<>();

    public MainCategoryViewModel() {
        // Reads with the class's simple name as the first argument and "[]" as the default, so a
        // missing entry parses to an empty list.
        final String categoriesOfTheType1 = MmkvUtil.getInstance().getString(getClass().getSimpleName(), "categoriesOfTheType1", "[]");
        // Only an entry stored as an empty string reaches the else branch.
        if (!TextUtils.isEmpty(categoriesOfTheType1)) {
            try {
                final List<ContentCategoryDTO> category = GsonUtils.fromJson(categoriesOfTheType1, new TypeToken<List<ContentCategoryDTO>>(){}.getType());
                // Copied into a new ArrayList before storing; malformed JSON or any other
                // exception falls through to the catch, which stores an empty list so key 1 is
                // never missing.
                contentCategoryDTOOfTheTypeObservableArrayMap.put(1, new ArrayList<>(category));
            } catch (Exception e) {
                e.printStackTrace();
                contentCategoryDTOOfTheTypeObservableArrayMap.put(1, new ArrayList<>());
            }
        } else {
            contentCategoryDTOOfTheTypeObservableArrayMap.put(1, new ArrayList<>());
        }

        // Same restore for type 2 under its own key, with the same fallbacks to an empty list.
        final String categoriesOfTheType2 = MmkvUtil.getInstance().getString(getClass().getSimpleName(), "categoriesOfTheType2", "[]");
        if (!TextUtils.isEmpty(categoriesOfTheType2)) {
            try {
                final List<ContentCategoryDTO> category = GsonUtils.fromJson(categoriesOfTheType2, new TypeToken<List<ContentCategoryDTO>>(){}.getType());
                contentCategoryDTOOfTheTypeObservableArrayMap.put(2, new ArrayList<>(category));
            } catch (Exception e) {
                e.printStackTrace();
                contentCategoryDTOOfTheTypeObservableArrayMap.put(2, new ArrayList<>());
            }
        } else {
            contentCategoryDTOOfTheTypeObservableArrayMap.put(2, new ArrayList<>());
        }
    }
}
