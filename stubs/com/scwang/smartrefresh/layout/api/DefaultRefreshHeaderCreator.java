// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): builds the header of
// every layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface DefaultRefreshHeaderCreator {

    @NonNull
    ClassicsHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
