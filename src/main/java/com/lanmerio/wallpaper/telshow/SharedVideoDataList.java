/*
 * Holds one paged list of video feed items along with its current page and total, and tells
 * registered observers whenever that list is replaced, cleared or extended. setVideoDetails
 * replaces everything and fires onDataChanged, addVideoDetails appends a page and fires
 * onDataAdded with only the new items, and readers get a read-only page result that wraps the same
 * live list.
 */
package com.lanmerio.wallpaper.telshow;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.api.dto.VideoFeedItemDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提供给视频预览等地方使用的数据
 * 使用订阅模式，
 * 除非需要刷新，否则不需要进行全部设置
 *
 * 加载更多使用addVideoDetails
 */

public class SharedVideoDataList  {

    /**
     * Shared across readers; getVideoDetailDTOS wraps this list rather than a snapshot, so later
     * adds and clears show through any page result already handed out.
     */
    private final List<VideoFeedItemDTO> mVideoDetailDTOS = new ArrayList<>();
    private final List<DataObserver> dataObservers = new ArrayList<>();
    private int currentPage;
    private int total;

    /**
     * 全部设置的时候才用
     */
    public void setVideoDetails(List<VideoFeedItemDTO> list, int currentPage, int total) {
        this.currentPage = currentPage;
        this.total = total;
        mVideoDetailDTOS.clear();
        if (list != null && !list.isEmpty()) {
            mVideoDetailDTOS.addAll(list);
        }
        // Walking observers from last to first lets an observer remove itself inside the callback
        // without the loop skipping the ones not yet called.
        for (int i = dataObservers.size()-1;i >= 0;--i) {
            dataObservers.get(i).onDataChanged();
        }
    }

    /**
     * 获取加载更多数据之后
     */
    public void addVideoDetails(List<VideoFeedItemDTO> list, int currentPage, int total) {
        // Page and total are updated even when the list is null or empty, but observers are only
        // told when at least one item was added.
        this.currentPage = currentPage;
        this.total = total;
        if (list != null && !list.isEmpty()) {
            mVideoDetailDTOS.addAll(list);
            for (int i = dataObservers.size()-1;i >= 0;--i) {
                dataObservers.get(i).onDataAdded(list);
            }
        }
    }

    /**
     * 获取的时候不要获取了之后处理添加和删除，这样会影响到当前页面显示
     */
    @NonNull
    public PageResultDTO<VideoFeedItemDTO> getVideoDetailDTOS() {
        PageResultDTO<VideoFeedItemDTO> pageResult = new PageResultDTO<>();
        pageResult.setCurrentPage(currentPage);
        pageResult.setTotal(total);
        pageResult.setList(Collections.unmodifiableList(mVideoDetailDTOS));
        return pageResult;
    }

    /**
     * Only the items are dropped; currentPage and total keep their last values.
     */
    public void clear() {
        mVideoDetailDTOS.clear();
        for (int i = dataObservers.size()-1;i >= 0;--i) {
            dataObservers.get(i).onDataChanged();
        }
    }

    public void addDataObserver(DataObserver dataObserver) {
        // Duplicates are ignored, so an observer is called once per change however often it
        // registers.
        if (dataObservers.contains(dataObserver)) {
            return;
        }
        dataObservers.add(dataObserver);
    }

    public void removeDataObserver(DataObserver dataObserver) {
        dataObservers.remove(dataObserver);
    }

    public int getIndexOfVideo(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return -1;
        }
        for (int i = 0;i < mVideoDetailDTOS.size();++i) {
            // Ids are compared as strings, so videoId "42" matches an item whose getId() is 42;
            // the first match wins.
            if (videoId.equals(String.valueOf(mVideoDetailDTOS.get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }

    public VideoFeedItemDTO getVideoDetail(int position) {
        if (position >= 0 && position < mVideoDetailDTOS.size()) {
            return mVideoDetailDTOS.get(position);
        }
        return null;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public interface DataObserver {
        void onDataChanged();
        void onDataAdded(List<VideoFeedItemDTO> addItems);
    }
}
