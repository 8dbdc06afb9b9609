// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): builds the footer of
// every layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public interface DefaultRefreshFooterCreator {

    @NonNull
    ClassicsFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
