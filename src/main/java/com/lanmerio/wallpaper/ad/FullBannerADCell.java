/*
 * Loads and shows one native ad in a list row, using the cell's data string directly as the ad
 * slot id. A bind in the idle or failed state sends the request, and binds while it is pending
 * empty the container. Once loaded, the ad object is cached and attached on every later bind. The
 * container's tag holds the adapter position it was bound for, so a late callback attaches the ad
 * only if the recycled view still shows that position. A load failure drops the cell from its
 * parent.
 */
package com.lanmerio.wallpaper.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.lanmerio.wallpaper.R;
import com.zhangqiang.celladapter.cell.CellParent;
import com.zhangqiang.celladapter.cell.MultiCell;
import com.zhangqiang.celladapter.vh.ViewHolder;

public class FullBannerADCell extends MultiCell<String> {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    private IMultiAdObject mADModel;
    private int mState = STATE_IDLE;
    private final RecyclerView recyclerView;

    public FullBannerADCell(String data, RecyclerView rv) {
        super(-1, R.layout.item_full_banner_ad, data, null);
        this.recyclerView = rv;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.getView();
        final FrameLayout adContainer = (FrameLayout) holder.getView(R.id.fl_ad_container);
        // Reuses the cached ad without a new request; the tag is refreshed so any later check
        // against it uses the current position.
        if (mState == STATE_SUCCESS && mADModel != null) {
            adContainer.setTag(holder.getAdapterPosition());
            mADModel.bindView(adContainer, null);
            return;
        }
        // A request is already in flight, so any ad left in this recycled container from another
        // cell is cleared while waiting for the callback.
        if (mState == STATE_LOADING) {
            adContainer.removeAllViews();
            adContainer.setTag(holder.getAdapterPosition());
            return;
        }
        mState = STATE_LOADING;
        adContainer.removeAllViews();
        final int position = holder.getAdapterPosition();

        // remember which adapter position this container was bound for
        adContainer.setTag(position);

        // The singleton factory is built on first use from the application context; a null request
        // means no request is sent below.
        final IMultiAdRequest iMultiAdRequest =
                CPCICliFactoryHolder.getInstance(view.getContext())
                        .getICliFactory()
                        .createNativeMultiAdRequest();

        AdRequestParam.Builder rpb = new AdRequestParam.Builder();
        rpb.adslotID(getData()) // 广告位id
                .adType(5) // 广告类型
                .adLoadListener(
                        new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                mADModel = adObject;
                                mState = STATE_SUCCESS;
                                if ((Integer) adContainer.getTag() == position) {
                                    adObject.bindView(adContainer, null);
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                // Failure is marked first, then the removal is posted to run later
                                // on the RecyclerView's thread, outside the SDK callback.
                                mState = STATE_FAIL;
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CellParent parent = getParent();
                                        if (parent != null) {
                                            parent.removeData(FullBannerADCell.this);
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
