/*
 * Shows one native ad inside a list row, requesting it from the ad SDK on the first bind and
 * reusing the loaded ad on later binds. A small state value drives each bind: an idle bind starts
 * the request, binds while it is pending only clear and retag the container, and a successful load
 * caches the ad object. Because rows are recycled, the container's tag records the adapter
 * position it was last bound for, and the load callback checks it before attaching the ad. A
 * failed load removes the cell from its parent list.
 */
package com.lanmerio.wallpaper.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.zhangqiang.celladapter.cell.CellParent;
import com.zhangqiang.celladapter.cell.MultiCell;
import com.zhangqiang.celladapter.vh.ViewHolder;

public class BannerADCell extends MultiCell<FeedItemDTO.AdDTO> {
    /**
     * Only SUCCESS with a cached ad and LOADING return early from onBindViewHolder; IDLE and FAIL
     * both fall through and start a new request.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    private IMultiAdObject mADModel;
    private int mState = STATE_IDLE;
    private RecyclerView recyclerView;

    public BannerADCell(FeedItemDTO.AdDTO data, RecyclerView rv) {
        super(-1, R.layout.item_banner_ad, data, null);
        recyclerView = rv;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.getView();
        final FrameLayout adContainer = (FrameLayout) holder.getView(R.id.fl_ad_container);
        if (mState == STATE_SUCCESS && mADModel != null) {
            adContainer.setTag(holder.getAdapterPosition());
            mADModel.bindView(adContainer, null);
            return;
        }
        if (mState == STATE_LOADING) {
            adContainer.removeAllViews();
            adContainer.setTag(holder.getAdapterPosition());
            return;
        }
        // Set before the request is made, so a rebind while waiting takes the LOADING branch
        // instead of sending a second request.
        mState = STATE_LOADING;
        adContainer.removeAllViews();
        final int position = holder.getAdapterPosition();

        // remember which adapter position this container was bound for
        adContainer.setTag(position);

        final IMultiAdRequest iMultiAdRequest =
                CPCICliFactoryHolder.getInstance(view.getContext())
                        .getICliFactory()
                        .createNativeMultiAdRequest();

        AdRequestParam.Builder rpb = new AdRequestParam.Builder();
        rpb.adslotID(getData().getId()) // 广告位id
                .adType(5) // 广告类型
                .adLoadListener(
                        new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                mADModel = adObject;
                                mState = STATE_SUCCESS;
                                // Example: the request is made for position 3, then the holder is
                                // reused and retagged 7; the tag no longer matches, so nothing is
                                // attached here, but the cached ad is bound on this cell's next
                                // bind.
                                if ((Integer) adContainer.getTag() == position) {
                                    adObject.bindView(adContainer, null);
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                // Removal is posted to the RecyclerView's queue so the list
                                // changes on the UI thread, outside this callback; a null parent
                                // means the cell is already detached, and the removal is skipped.
                                mState = STATE_FAIL;
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CellParent parent = getParent();
                                        if (parent != null) {
                                            parent.removeData(BannerADCell.this);
                                        }
                                    }
                                });
                            }
                        })
                .extraBundle(null);

        AdRequestParam param = rpb.build();

        if (iMultiAdRequest != null) {
            iMultiAdRequest.invokeADV(param);
        }
    }
}
