package com.norvarel.open.biz.login.ui.holder;

/**
 * One page of the login pager.
 */
public interface BaseLoginViewHolder {

    /**
     * Sets up the page once its views are bound.
     */
    void init();

    /**
     * The page became the current one.
     */
    void selected();

    /**
     * The pager is going away; the page's views must not be used afterwards.
     */
    void release();
}
