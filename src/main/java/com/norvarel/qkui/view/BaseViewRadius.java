/*
 * Stores the eight corner radii in the layout Path.addRoundRect expects: an x,y pair for each
 * corner, clockwise from top-left. The constructor reads pixel dimensions from styled attributes,
 * truncated to whole pixels. The setRadius overloads fill the pairs uniformly, per corner, or per
 * axis. getRadiusArray returns the same array every time, so the helper's path and the border see
 * later changes without fetching it again.
 */
package com.norvarel.qkui.view;

import android.content.res.TypedArray;

import com.norvarel.qkui.R;

class BaseViewRadius {

    private float[] radiusArray;

    BaseViewRadius(TypedArray ta) {
        radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        int radius = (int) ta.getDimension(R.styleable.QkLinearLayout_view_radius, 0);
        int radius_LT = (int) ta.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0);
        int radius_LB = (int) ta.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0);
        int radius_RT = (int) ta.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0);
        int radius_RB = (int) ta.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0);
        // A positive uniform radius overrides every per-corner attribute; otherwise unset corners
        // stay 0.
        if (radius > 0) {
            setRadius(radius, radius, radius, radius);
        } else {
            setRadius(radius_LT, radius_RT, radius_RB, radius_LB);
        }
    }

    float[] getRadiusArray() {
        return radiusArray;
    }

    void setRadius(float radius) {
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
    }

    /**
     * Each corner gets equal x and y radii, so every corner is circular.
     */
    void setRadius(float leftTopRadius, float rightTopRadius, float bottomRightRadius, float bottomLeftRadius) {
        radiusArray[0] = leftTopRadius;
        radiusArray[1] = leftTopRadius;
        radiusArray[2] = rightTopRadius;
        radiusArray[3] = rightTopRadius;
        radiusArray[4] = bottomRightRadius;
        radiusArray[5] = bottomRightRadius;
        radiusArray[6] = bottomLeftRadius;
        radiusArray[7] = bottomLeftRadius;
    }

    void setRadius(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        radiusArray[0] = topLeftX;
        radiusArray[1] = topLeftY;
        radiusArray[2] = topRightX;
        radiusArray[3] = topRightY;
        radiusArray[4] = bottomRightX;
        radiusArray[5] = bottomRightY;
        radiusArray[6] = bottomLeftX;
        radiusArray[7] = bottomLeftY;
    }


}
