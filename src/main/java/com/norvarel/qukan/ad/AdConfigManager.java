/*
 * Keeps the latest ADModel in one shared instance and hands out its placement lists and banners.
 * Until saveADModel runs, every getter returns null.
 */
package com.norvarel.qukan.ad;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdConfigManager {


    /**
     * The holder class loads on the first getInstance call, so the single instance is created once
     * and lazily.
     */
    private static class SingletonHolder {
        private static final AdConfigManager SINGLE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.SINGLE;
    }

    private ADModel adModel;

    /**
     * adModel must be non-null, because its lists are read directly. The three ADEntity lists are
     * sorted in place, ascending by getPosition: positions 3, 0, 2 end up ordered 0 (read as 1),
     * 2, 3.
     */
    public void saveADModel(ADModel adModel) {
        this.adModel = adModel;
        // 特殊广告位的排序
        Comparator<ADModel.ADEntity> comparator = (o1, o2) -> o1.getPosition() - o2.getPosition();
        if (adModel.commentBanners != null) {
            Collections.sort(adModel.commentBanners, comparator);
        }
        if (adModel.hotCommentBanners != null) {
            Collections.sort(adModel.hotCommentBanners, comparator);
        }
        if (adModel.hourHots != null) {
            Collections.sort(adModel.hourHots, comparator);
        }
    }

    public List<ADModel.ADEntity> getPushHistoryADList() {
        if (adModel == null) return null;
        return adModel.hourHots;
    }

    public List<ADModel.ADEntity> getCommentADList() {
        if (adModel == null) return null;
        return adModel.commentBanners;
    }

    public List<ADModel.ADEntity> getHotCommentADList() {
        if (adModel == null) return null;
        return adModel.hotCommentBanners;
    }

    public ADModel.ADTypeEntity getArticleBanner() {
        if (adModel == null) return null;
        return adModel.articleBanner;
    }

    public ADModel.ADTypeEntity getVideoBanner() {
        if (adModel == null) return null;
        return adModel.video_banner;
    }


}
