/*
 * Stores the eight corner radii of the view's rounded shape as x/y pairs, in the order top-left,
 * top-right, bottom-right, bottom-left, which is the layout Path.addRoundRect expects. The
 * constructor fills the array from the radius attributes. The helper and the border read this same
 * live array on every draw, so any setRadius call changes the next drawn shape.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;

import com.norvarel.qukan.ui.R;

class BaseViewRadius {
    /**
     * Starts all zero, giving square corners if nothing is set.
     */
    private float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    BaseViewRadius(TypedArray typedArray){
        // Dimensions in pixels are truncated to int.
        int radius = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_radius, 0);
        int leftTop = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0);
        int leftBottom = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0);
        int rightTop = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0);
        int rightBottom = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0);
        // A positive uniform radius overrides the per-corner attributes; otherwise each corner
        // takes its own value, defaulting to 0.
        if (radius > 0){
            setRadius(radius,radius,radius,radius);
        }else{
            setRadius(leftTop,rightTop,rightBottom,leftBottom);
        }
    }

    float[] getRadiusArray() {
        return radiusArray;
    }

    void setRadius(float radius){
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
     * Uses the same value for x and y, so each corner is circular; e.g. (8,0,0,8) rounds only the
     * two left corners.
     */
    void setRadius(float radiusLeftTop,
                   float radiusRightTop,
                   float radiusRightBottom,
                   float radiusLeftBottom){
        radiusArray[0] = radiusLeftTop;
        radiusArray[1] = radiusLeftTop;
        radiusArray[2] = radiusRightTop;
        radiusArray[3] = radiusRightTop;
        radiusArray[4] = radiusRightBottom;
        radiusArray[5] = radiusRightBottom;
        radiusArray[6] = radiusLeftBottom;
        radiusArray[7] = radiusLeftBottom;
    }

    void setRadius(float radiusLeftTopX,
                   float radiusLeftTopY,
                   float radiusRightTopX,
                   float radiusRightTopY,
                   float radiusRightBottomX,
                   float radiusRightBottomY,
                   float radiusLeftBottomX,
                   float radiusLeftBottomY){
        radiusArray[0] = radiusLeftTopX;
        radiusArray[1] = radiusLeftTopY;
        radiusArray[2] = radiusRightTopX;
        radiusArray[3] = radiusRightTopY;
        radiusArray[4] = radiusRightBottomX;
        radiusArray[5] = radiusRightBottomY;
        radiusArray[6] = radiusLeftBottomX;
        radiusArray[7] = radiusLeftBottomY;
    }
}
