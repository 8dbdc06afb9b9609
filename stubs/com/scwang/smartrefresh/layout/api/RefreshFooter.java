// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): a view shown below the
// content while pulling up or loading.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
