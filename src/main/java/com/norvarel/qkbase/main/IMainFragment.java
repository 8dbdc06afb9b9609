package com.norvarel.qkbase.main;

import com.norvarel.qukan.pop.QKPageConfig;

/**
 * 底部主容器中展示的Fragment 实现的接口
 */

public interface IMainFragment {

    /**
     * 获取页面的唯一key
     */
    @QKPageConfig.Page
    String getPageKey();

    /**
     * 窗口返回事件
     *
     * @return 是否消耗返回事件
     */
    boolean onMainBackPress();
}
