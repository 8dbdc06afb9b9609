/*
 * Binds feed items to three row layouts chosen by item type: picture (1), video (2) and ad (999).
 * Picture and video rows get their FeedItemDTO through data binding; ad rows are shown or
 * collapsed by the global ad switch and then load the item's ad into their container. A flag read
 * from MMKV once, when the class loads, makes the first video row ever bound click itself once,
 * after which the stored flag is set to false.
 */
package com.lanmerio.wallpaper.ui.tab;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.databinding.ItemContentFeedPictureBinding;
import com.lanmerio.wallpaper.databinding.ItemContentFeedVodeoBinding;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.datail.BaseViewHolderWithAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContentRecyclerViewAdapter extends BaseMultiItemQuickAdapter<FeedItemDTO, BaseViewHolderWithAd> {


    public ContentRecyclerViewAdapter(List<FeedItemDTO> data) {
        super(data);
        // BaseMultiItemQuickAdapter picks the layout registered here for each item's type, so
        // these numbers must match the type values in FeedItemDTO.
        addItemType(1, R.layout.item_content_feed_picture);
        addItemType(2, R.layout.item_content_feed_vodeo);
        addItemType(999, R.layout.item_content_feed_ad);
    }

    @Override
    protected void convert(BaseViewHolderWithAd helper, FeedItemDTO item) {
        switch (helper.getItemViewType()) {
            case 1:
                ItemContentFeedPictureBinding itemContentFeedPictureBinding = DataBindingUtil.bind(helper.itemView);
                if (itemContentFeedPictureBinding != null) {
                    itemContentFeedPictureBinding.setModel(item);
                }
                break;
            case 2:
                ItemContentFeedVodeoBinding itemContentFeedVodeoBinding = DataBindingUtil.bind(helper.itemView);
                if (itemContentFeedVodeoBinding != null) {
                    itemContentFeedVodeoBinding.setModel(item);
                }
                // Runs for the first video row bound while the flag is set; both the stored and
                // in-memory flags are cleared, so later rows and later launches skip it.
                if (theFirstOpenedDetailAtomicBoolean.get()) {
                    // After 1000 ms the row clicks itself, which goes to the item click listener
                    // and opens the detail screen as if tapped.
                    helper.itemView.postDelayed(helper.itemView::performClick, 1000);
                    MmkvUtil.getInstance().putBoolean(THE_FIRST_OPENED_DETAIL, false);
                    theFirstOpenedDetailAtomicBoolean.set(false);
                }
                break;
            case 999:
                //针对Feed 广告
                GlobalConfigDTO mGlobalConfig = GlobalConfigManager.getInstance(mContext).getGlobalConfig();
                // With no global config or ads turned off, the row is hidden and its height set to
                // 0, so it takes no space in the grid.
                if (mGlobalConfig != null && mGlobalConfig.isAdEnable()) {
                    helper.itemView.setVisibility(View.VISIBLE);
                    helper.itemView.getLayoutParams().height= RecyclerView.LayoutParams.WRAP_CONTENT;
                } else {
                    helper.itemView.setVisibility(View.GONE);
                    helper.itemView.getLayoutParams().height= 0;
                }

                ReportUtils.onEvent(BottomNavigationActivity.class.getSimpleName(), "content_show_effective", "show",
                        MapUtils.init()
                                .put("contenttype", String.valueOf(item.type))
                                .put("categoryId", String.valueOf(item.categoryId))
                                .build());
                // The effective-show event and loadAd run whether or not the row is hidden.
                helper.loadAd(item.ad, helper.getView(R.id.fl_ad_container));

            default:
        }
    }

    public static final String THE_FIRST_OPENED_DETAIL = "theFirstOpenedDetail";
    /**
     * Shared by every adapter instance; it holds the stored value so only the first video row
     * bound in the process reads it as true.
     */
    private static final AtomicBoolean theFirstOpenedDetailAtomicBoolean = new AtomicBoolean();

    static {
        // Reads the stored flag once when the class loads, defaulting to true when nothing has
        // been saved yet.
        theFirstOpenedDetailAtomicBoolean.set(MmkvUtil.getInstance().getBoolean(THE_FIRST_OPENED_DETAIL, true));
    }
}
