package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup window showing a {@link BubbleLayout}, set up through {@link Builder}.
 */
public class BubblePopupWindow extends PopupWindow {

    private BubblePopupWindow(BubbleLayout bubbleLayout) {
        super(bubbleLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private Context context;
        private boolean autoDismiss;
        private int roundCorner;
        private boolean pictureExist;
        private int arrowMargin;
        private int backgroundImageResId;
        private int arrowPosition;
        private int arrowIndex;
        private CharSequence subtitle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * @param roundCorner corner radius in dp
         */
        public Builder setRoundCorner(int roundCorner) {
            this.roundCorner = roundCorner;
            return this;
        }

        public Builder isPictureExist(boolean pictureExist) {
            this.pictureExist = pictureExist;
            return this;
        }

        /**
         * @param arrowMargin arrow margin in dp
         */
        public Builder setArrowMargin(int arrowMargin) {
            this.arrowMargin = arrowMargin;
            return this;
        }

        public Builder setBackgroundImageResId(int backgroundImageResId) {
            this.backgroundImageResId = backgroundImageResId;
            return this;
        }

        /**
         * @param arrowPosition 1 left, 2 top, 3 right, 4 bottom
         */
        public Builder setArrowPosition(int arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder setArrowIndex(int arrowIndex) {
            this.arrowIndex = arrowIndex;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BubblePopupWindow create() {
            BubbleLayout bubbleLayout = new BubbleLayout(context);
            bubbleLayout.setNeedAutoDismiss(autoDismiss);
            bubbleLayout.setRoundCorner(roundCorner);
            bubbleLayout.setPictureExist(pictureExist);
            bubbleLayout.setArrowMargin(arrowMargin);
            bubbleLayout.setBackgroundImageResId(backgroundImageResId);
            bubbleLayout.setArrowPosition(arrowPosition);
            bubbleLayout.setArrowIndex(arrowIndex);
            bubbleLayout.setSubtitle(subtitle);
            return new BubblePopupWindow(bubbleLayout);
        }
    }
}
