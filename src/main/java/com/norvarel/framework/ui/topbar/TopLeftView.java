package com.norvarel.framework.ui.topbar;

/**
 * A view of the top bar's left side (see {@link TopBar#getLeftView}); it can close its page.
 */
public interface TopLeftView {

    void finish();
}
