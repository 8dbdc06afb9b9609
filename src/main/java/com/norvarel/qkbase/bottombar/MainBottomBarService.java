package com.norvarel.qkbase.bottombar;

import android.support.annotation.Keep;
import android.view.View;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.main.TabManagerMsgCallback;

/**
 * Bottom bar service. A tab can be addressed three ways: by index, by string key, or by cid. Each
 * overload takes only one of these.
 */
@Keep
@SdkClass
@QKServiceInterfaceDeclare
public interface MainBottomBarService {

    /**
     * 底部当前选中的Index
     *
     * @return index
     */
    int getCurrentSelectedIndex();

    /**
     * 底部当前选中的cid
     *
     * @return cid
     */
    int getCurrentSelectedCid();

    /**
     * 获取bottomBar 的 view 实例
     *
     * @param key tab的键
     */
    View getTabViewByKey(String key);

    /**
     * 获取bottomBar 的 view 实例
     *
     * @param cid tab的cid
     */
    View getTabViewByCid(int cid);

    /**
     * 获取bottomBar 的 view 实例
     *
     * @param index tab下标
     */
    View getTabViewByIndex(int index);

    /**
     * 跳转tab
     *
     * @param index 下标
     */
    void gotoTab(int index);

    /**
     * 根据 cid 获取Tab的下标
     *
     * @param cid cid
     */
    int getTabIndexByCid(int cid);

    /**
     * The meaning of the returned boolean is defined by the implementation.
     */
    boolean addTabManagerMsgCallback(TabManagerMsgCallback callback);

    /**
     * 获取所有tab 标签的个数
     *
     * @return tab 标签个数
     */
    int getTabCount();

    /**
     * 根据cid判断某个标签是否存在
     *
     * @param cCid cid
     * @return 如果存在true，否则false
     */
    boolean isTabExistByCid(int cCid);

    /**
     * 根据key判断某个标签是否存在
     *
     * @param key key
     * @return 如果存在true，否则false
     */
    boolean isTabExistByKey(String key);

    /**
     * 根据下标获取key的值
     *
     * @param index 下标
     */
    String getTabKeyByIndex(int index);

    /**
     * 根据cid 获取tabName
     *
     * @param c_cid c_cid
     * @return name
     */
    String getTabNameByCid(int c_cid);

    /**
     * 根据key 获取 index
     *
     * @param key String
     * @return index
     */
    int getTabIndexByKey(String key);

    /**
     * 底部tab是否有红点
     */
    boolean isDotVisibleInTab(String key);

    /**
     * Each dot setter has overloads by index, key and cid. Each returns a boolean from the
     * implementation.
     */
    boolean setDotContentForTab(int index, String content);

    boolean setDotContentForTab(String key, String content);

    boolean setDotContentForTabByCid(int cCid, String content);

    /**
     * visibility is an int. How its values map to shown or hidden is decided by the
     * implementation.
     */
    boolean setDotVisibilityForTab(int index, int visibility);

    boolean setDotVisibilityForTab(String key, int visibility);

    boolean setDotVisibilityForTabByCid(int cCid, int visibility);

    void resetIconForTabByKey(String key);

    void resetTextForTabByKey(String key);

    boolean setCustomTextForTabByKey(final String key, String normalNewText, String selectedNewText);

    /**
     * Icons are typed as Object, so the accepted forms are set by the implementation. transIcon is
     * passed alongside the normal and selected icons.
     */
    boolean setCustomIconForTabByKey(final String key, Object normalIcon, Object selectedIcon, Object transIcon);

    boolean containsWebFragment();

    void refreshTabByCid(int cCid, boolean switchToForeground);

    int getBottomLayoutHeight();

    int getBackgroundColor();

}
