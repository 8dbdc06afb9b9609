/*
 * Observable in-memory list of FeedItemDTO. setData and clear replace the contents and send
 * onDataChanged; addData appends and sends onDataAdded with only the new items. Observers are
 * called from last registered to first, so one may remove itself during a callback without causing
 * others to be skipped. No locking is done.
 */
package com.lanmerio.wallpaper.main.feed;

import android.text.TextUtils;

import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharedFeedItemList {
    private final List<FeedItemDTO> feedItemDTOS = new ArrayList<>();
    private final List<DataObserver> dataObservers = new ArrayList<>();

    /**
     * A null DTO or null list leaves the list empty but still notifies observers.
     */
    public void setData(FeedDataDTO d) {
        feedItemDTOS.clear();
        if (d != null) {
            List<FeedItemDTO> list = d.getList();
            if (list != null) {
                feedItemDTOS.addAll(list);
            }
        }
        for (int i = dataObservers.size() - 1; i >= 0; i--) {
            dataObservers.get(i).onDataChanged();
        }
    }

    public void addData(FeedDataDTO d) {
        if (d == null) {
            return;
        }
        List<FeedItemDTO> list = d.getList();
        // Null or empty input returns without notifying.
        if (list == null || list.size() <= 0) {
            return;
        }
        feedItemDTOS.addAll(list);
        for (int i = dataObservers.size() - 1; i >= 0; i--) {
            dataObservers.get(i).onDataAdded(list);
        }
    }

    public void clear() {
        feedItemDTOS.clear();
        for (int i = dataObservers.size() - 1; i >= 0; i--) {
            dataObservers.get(i).onDataChanged();
        }
    }

    public List<FeedItemDTO> getList() {
        // A read-only view backed by the live list, so it reflects later changes.
        return Collections.unmodifiableList(feedItemDTOS);
    }

    public FeedDataDTO getFeedData() {
        FeedDataDTO feedDataDTO = new FeedDataDTO();
        feedDataDTO.setList(feedItemDTOS);
        return feedDataDTO;
    }

    public void addDataObserver(DataObserver dataObserver) {
        // Duplicates are ignored, so each observer is notified once per change.
        if (dataObservers.contains(dataObserver)) {
            return;
        }
        dataObservers.add(dataObserver);
    }

    public void removeDataObserver(DataObserver dataObserver) {
        dataObservers.remove(dataObserver);
    }

    public int getIndex(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < feedItemDTOS.size(); i++) {
            // Ids are compared as strings, so "42" matches a numeric id of 42. The first match
            // wins. An empty id or no match returns -1.
            if (id.equals(String.valueOf(feedItemDTOS.get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }

    public interface DataObserver {
        void onDataChanged();

        void onDataAdded(List<FeedItemDTO> data);
    }
}
