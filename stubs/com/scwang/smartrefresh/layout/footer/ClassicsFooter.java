// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): the classic pull-up
// footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsFooter extends ClassicsAbstract {

    public ClassicsFooter(Context context) {
        super(context, 50);
    }

    public ClassicsFooter setDrawableSize(float sizeDp) {
        LayoutParams params = (LayoutParams) mProgress.getLayoutParams();
        params.width = dp(sizeDp);
        params.height = dp(sizeDp);
        mProgress.setLayoutParams(params);
        return this;
    }

    @Override
    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToLoad:
                return "释放立即加载";
            case Loading:
                return "正在加载...";
            default:
                return "上拉加载更多";
        }
    }
}
