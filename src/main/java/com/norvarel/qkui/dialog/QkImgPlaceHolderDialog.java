/*
 * Shows a dialog made of a top image and a close icon, and taps outside it do not cancel it. The
 * constructor inflates the layout, binds both images and sets the icon, then attaches click
 * handling. A tap on the top image goes to the normal listener, or dismisses when there is none.
 * The close icon notifies the listener and always dismisses.
 */
package com.norvarel.qkui.dialog;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.qkui.R;

public class QkImgPlaceHolderDialog extends QkBaseDialog implements View.OnClickListener {

    private ImageView ivTop;

    private ImageView ivBottom;

    public QkImgPlaceHolderDialog(Builder builder) {
        super(builder);
        initViews();
        initListeners();
    }

    private void initViews() {
        View view =  LayoutInflater.from(context).inflate(R.layout.qkui_dialog_placeholder, null);
        setContentView(view);
        ivTop = (ImageView) findViewById(R.id.qkui_dialog_iv_top);
        ivBottom = (ImageView) findViewById(R.id.qkui_dialog_iv_bottom_colse);
        setCanceledOnTouchOutside(false);
        // iconResId defaults to -1, so without an explicit id the image from the layout stays.
        if (iconResId > 0) {
            ivTop.setImageResource(iconResId);
        }
    }

    private void initListeners() {
        ivTop.setOnClickListener(this);
        ivBottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a listener, the dialog stays open on a top-image tap unless the listener dismisses
        // it.
        if (v.getId() == R.id.qkui_dialog_iv_top) {
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onTopImgClick(this, ivTop);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.qkui_dialog_iv_bottom_colse) {
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onIvCloseClick();
            }
            dismiss();
        }

    }

    @Override
    public void setIconResId(int iconResId) {
        super.setIconResId(iconResId);
        if (iconResId > 0 && ivTop != null) {
            ivTop.setImageResource(iconResId);
        }
    }

    /**
     * A null bitmap is ignored and the current image stays.
     */
    @Override
    public void setTopBitmap(Bitmap bitmap) {
        super.setTopBitmap(bitmap);
        if (ivTop != null && bitmap != null) {
            ivTop.setImageBitmap(bitmap);
        }
    }

    @Override
    public ImageView getTopImageView() {
        return ivTop;
    }
}
