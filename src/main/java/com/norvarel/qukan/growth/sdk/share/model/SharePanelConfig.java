/*
 * Describes a share panel's background color and which tool entries it adds first, leaves out or
 * adds. It is built through the nested fluent Builder, whose values the constructor copies once
 * into public fields.
 */
package com.norvarel.qukan.growth.sdk.share.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.norvarel.qukan.growth.sdk.share.tmp.Tools;

public class SharePanelConfig {
    public int bgColor;
    public Tools[] addFirstTools;
    public Tools[] excludeTools;
    public Tools[] addTools;

    /**
     * Arrays are taken from the builder by reference, so editing an array after build also changes
     * this config.
     */
    public SharePanelConfig(Builder builder) {
        bgColor = builder.bgColor;
        addFirstTools = builder.addFirstTools;
        excludeTools = builder.excludeTools;
        addTools = builder.addTools;
    }

    public static class Builder {
        /**
         * The background is white unless bgColor is called, and tool arrays stay null unless set.
         */
        public int bgColor = Color.WHITE;
        public Tools[] addFirstTools;
        public Tools[] excludeTools;
        public Tools[] addTools;
        public boolean showTopicCircle = false;

        public Builder bgColor(@ColorInt int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder addFirstTools(Tools[] addFirstTools) {
            this.addFirstTools = addFirstTools;
            return this;
        }

        public Builder excludeTools(Tools[] excludeTools) {
            this.excludeTools = excludeTools;
            return this;
        }

        public Builder addTools(Tools[] addTools) {
            this.addTools = addTools;
            return this;
        }

        public Builder showTopicCircle(boolean showTopicCircle) {
            this.showTopicCircle = showTopicCircle;
            return this;
        }

        public SharePanelConfig build() {
            return new SharePanelConfig(this);
        }
    }
}
