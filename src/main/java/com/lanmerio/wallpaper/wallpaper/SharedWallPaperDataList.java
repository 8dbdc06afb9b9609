/*
 * Keeps one ordered, paged list of wallpaper details in memory and pushes its changes to
 * registered observers. setWallpaperDetails replaces the whole list and fires onDataChanged.
 * addWallpaperDetails appends a page and fires onDataAdded with only the new items. Readers get a
 * read-only page snapshot, look items up by id, or read them by index. The list is kept in a plain
 * ArrayList with no locking, so all calls belong on one thread.
 */
package com.lanmerio.wallpaper.wallpaper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.api.dto.WallpaperDetailDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 壁纸页面中壁纸列表的管理类
 */
public class SharedWallPaperDataList {
    /**
     * The one backing list. Callers only ever see it through an unmodifiable view.
     */
    private final List<WallpaperDetailDTO> mWallPaperDetailDTOS = new ArrayList<>();

    private int currentPage;

    private int total;

    private final List<SharedWallPaperDataList.DataObserver> dataObservers = new ArrayList<>();


    /**
     * 设置壁纸数据
     *
     * @param wallpaperDetailDTOS 壁纸列表
     * @param currentPage         加载成功的页码
     * @param total               总数
     */
    public void setWallpaperDetails(List<WallpaperDetailDTO> wallpaperDetailDTOS, int currentPage, int total) {
        this.currentPage = currentPage;
        this.total = total;
        // Replaced, not merged. A null or empty input leaves the list empty but still notifies
        // observers.
        this.mWallPaperDetailDTOS.clear();
        if (wallpaperDetailDTOS != null && !wallpaperDetailDTOS.isEmpty()) {
            this.mWallPaperDetailDTOS.addAll(wallpaperDetailDTOS);
        }

        // Iterating backwards lets an observer remove itself during its callback without causing a
        // skipped or out-of-range index.
        for (int i = dataObservers.size() - 1; i >= 0; i--) {
            dataObservers.get(i).onDataChanged();
        }
    }


    /**
     * 加载更多时调用,增加新的壁纸列表
     *
     * @param wallpaperDetailDTOS 壁纸列表
     * @param currentPage         加载成功的页码
     * @param total               总数
     */
    public void addWallpaperDetails(List<WallpaperDetailDTO> wallpaperDetailDTOS, int currentPage, int total) {
        this.currentPage = currentPage;
        this.total = total;

        // Page and total are updated even for an empty page, but observers hear nothing in that
        // case.
        if (wallpaperDetailDTOS != null && !wallpaperDetailDTOS.isEmpty()) {
            this.mWallPaperDetailDTOS.addAll(wallpaperDetailDTOS);
            for (int i = dataObservers.size() - 1; i >= 0; i--) {
                dataObservers.get(i).onDataAdded(wallpaperDetailDTOS);
            }
        }

    }


    /**
     * 获取不可变的壁纸列表
     */
    @NonNull
    public PageResultDTO<WallpaperDetailDTO> getWallpaperDetailDTOS() {
        PageResultDTO<WallpaperDetailDTO> pageResultDTO = new PageResultDTO<>();
        pageResultDTO.setCurrentPage(currentPage);
        pageResultDTO.setTotal(total);
        // The list is a live read-only view, so later set, add or clear calls show through an
        // earlier result.
        pageResultDTO.setList(Collections.unmodifiableList(mWallPaperDetailDTOS));
        return pageResultDTO;
    }


    /**
     * Page and total are left as they were. Only the items are dropped.
     */
    public void clear() {
        mWallPaperDetailDTOS.clear();
        for (int i = dataObservers.size() - 1; i >= 0; i--) {
            dataObservers.get(i).onDataChanged();
        }
    }


    public int getIndexOfWallpaper(String wallpaperId) {
        int index = -1;
        if (TextUtils.isEmpty(wallpaperId)) return index;
        for (int i = 0; i < mWallPaperDetailDTOS.size(); i++) {
            // The numeric id is turned into a string, so an id of 42 matches "42". The first match
            // wins, and no match or an empty id returns -1.
            if (wallpaperId.equals(String.valueOf(mWallPaperDetailDTOS.get(i).id))) {
                index = i;
                break;
            }
        }

        return index;
    }


    public WallpaperDetailDTO getWallpaperDetail(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < mWallPaperDetailDTOS.size() ? mWallPaperDetailDTOS.get(index) : null;
    }


    public void addDataObserver(SharedWallPaperDataList.DataObserver dataObserver) {
        // A duplicate registration is ignored, so each observer is notified at most once per
        // change.
        if (dataObservers.contains(dataObserver)) return;
        dataObservers.add(dataObserver);
    }

    public void removeDataObserver(SharedWallPaperDataList.DataObserver dataObserver) {
        dataObservers.remove(dataObserver);
    }


    public interface DataObserver {
        /**
         * 全新的数据,如刷新时对应之前的数据作废
         */
        void onDataChanged();

        /**
         * 在之前数据的基础上增加新的数据
         */
        void onDataAdded(List<WallpaperDetailDTO> dataAdded);
    }
}
