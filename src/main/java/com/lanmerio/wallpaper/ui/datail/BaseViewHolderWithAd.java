/*
 * Manages a RecyclerView row that can show one native ad, tracking its single request through the
 * four state constants. loadAd rebinds an ad that has already loaded, ignores calls while a
 * request is in flight, and otherwise clears the container, tags it with the current adapter
 * position and asks the ad SDK for an ad. The load listener binds the result only if that tag
 * still matches, and on failure detaches the whole row from its parent. setCoverVisiable toggles
 * the two cover image views separately from the ad logic.
 */
package com.lanmerio.wallpaper.ui.datail;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.CPCICliFactoryHolder;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

public class BaseViewHolderWithAd extends BaseViewHolder {
    /**
     * mState moves from IDLE to LOADING, then to SUCCESS or FAIL; only SUCCESS with a model and
     * LOADING stop loadAd early, so a later call after FAIL starts a fresh request.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    /**
     * Set by the first successful load and reused on later binds, so a recycled holder does not
     * request a second ad.
     */
    public IMultiAdObject mADModel;
    public FeedItemDTO.AdDTO adDTO;
    public int mState = STATE_IDLE;


    public BaseViewHolderWithAd(View view) {
        super(view);
    }

    public void loadAd(FeedItemDTO.AdDTO adDTO, final ViewGroup group) {
        this.adDTO = adDTO;
        // Reuse path: the cached ad is bound into the new container without any new request.
        if (mState == STATE_SUCCESS && null != mADModel) {
            mADModel.bindView(group, null);
            return;
        }
        if (mState == STATE_LOADING) {
            return;
        }
        mState = STATE_LOADING;
        // The container is cleared and stamped with the requesting position; for example, a
        // request made at position 4 whose container is later re-tagged 9 will not be bound.
        group.removeAllViews();
        final int position = getAdapterPosition();
        group.setTag(position);

        IMultiAdRequest iMultiAdRequest =
                CPCICliFactoryHolder.getInstance(itemView.getContext()).getICliFactory().createNativeMultiAdRequest();
        AdRequestParam param =
                new AdRequestParam.Builder()
                        .adslotID(adDTO.id)
                        .adType(5)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject object) {
                                mADModel = object;
                                // The model and SUCCESS state are stored even when the position
                                // check below fails, so the next loadAd for this holder binds the
                                // cached ad directly.
                                mState = STATE_SUCCESS;
                                // Bind only if the container still belongs to the requesting position
                                if ((int) group.getTag() == position) {
                                    object.bindView(group, null);
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                mState = STATE_FAIL;
                                // Removal is posted to the row view's queue so it runs after this
                                // callback returns, and it detaches the whole row, not only the ad
                                // container.
                                itemView.post(
                                        () -> {
                                            ViewGroup vg = (ViewGroup) itemView.getParent();
                                            if (null != vg) vg.removeView(itemView);
                                        });
                            }
                        })
                        .extraBundle(null)
                        .build();
        // The request is sent only when the factory returned one.
        if (null != iMultiAdRequest) {
            iMultiAdRequest.invokeADV(param);
        }
    }

    /**
     * The getView null checks let the same holder serve layouts that lack one or both cover views;
     * b is passed straight through to setGone for each view found.
     */
    public void setCoverVisiable(boolean b) {
        if (getView(R.id.iv_video_cover) != null) {
            setGone(R.id.iv_video_cover, b);
        }
        if (getView(R.id.iv_video_cover_blur) != null) {
            setGone(R.id.iv_video_cover_blur, b);
        }
    }
}
