package com.norvarel.framework.ui.popupwindow;

/**
 * Bubble shape handed to the bubble image views: corner radius in px, arrow side
 * (1 left, 2 top, 3 right, 4 bottom), arrow index and arrow margin in dp.
 */
public class BubbleBean {

    private int roundCorner;
    private int arrowPosition;
    private int arrowIndex;
    private int arrowMargin;

    public int getRoundCorner() {
        return roundCorner;
    }

    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    public int getArrowPosition() {
        return arrowPosition;
    }

    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

    public int getArrowIndex() {
        return arrowIndex;
    }

    public void setArrowIndex(int arrowIndex) {
        this.arrowIndex = arrowIndex;
    }

    public int getArrowMargin() {
        return arrowMargin;
    }

    public void setArrowMargin(int arrowMargin) {
        this.arrowMargin = arrowMargin;
    }
}
