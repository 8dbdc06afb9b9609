/*
 * Passes a click on an ad view to the ad model's handleClick, together with the touch coordinates
 * that ADViewTouchListener stores through setDownXY and setUpXY. The optional OnMyClickListener
 * runs first. A QKADNativeModel given directly takes priority; otherwise the model is fetched from
 * the IADModelWrap. The coordinates stay 0 if no touch listener has fed them.
 */
package com.norvarel.qukan.ad.listener;

import android.view.View;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.qukan.ad.IADModelWrap;
import com.norvarel.qukan.ad.feeds.QKADNativeModel;

public class ADClickListener implements View.OnClickListener{
    private OnMyClickListener myClickListener;

    protected IADModelWrap itemModel;

    protected QKADNativeModel qkAdNativeModel;

    protected int adPosition;

    /**
     * Raw screen coordinates of the latest down and up events, read when the click fires.
     */
    protected float downX;
    protected float downY;
    protected float upX;
    protected float upY;

    void setDownXY(float x, float y) {
        this.downX = x;
        this.downY = y;
    }

    void setUpXY(float x, float y) {
        this.upX = x;
        this.upY = y;
    }

    public ADClickListener(IADModelWrap model, int position) {
        this.itemModel = model;
        this.adPosition = position;
    }

    public ADClickListener(QKADNativeModel model, int position) {
        this.qkAdNativeModel = model;
        this.adPosition = position;
    }

    public ADClickListener setCallBack(OnMyClickListener listener) {
        this.myClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (myClickListener != null) {
            myClickListener.onClick(v);
        }
        
        if (qkAdNativeModel != null) {
            qkAdNativeModel.handleClick(v,downX,downY,upX,upY);
            return;
        }
        
        if (itemModel != null) {
            // The cast assumes the wrapped model is a QKADNativeModel; any other type throws
            // ClassCastException here.
            QKADNativeModel adModel = (QKADNativeModel) itemModel.getAdModel();
            if (null == adModel) {
                Logger.e("ad model is null");
            } else {
                adModel.handleClick(v, downX, downY,upX,upY);
            }
        }
    }

    public interface OnMyClickListener {
        void onClick(View view);
    }
    
}
