/*
 * Service contract for the navigation blueprint, a BluePrintModel. It binds the data's lifecycle
 * to an Activity, refreshes it from the network or elsewhere, and reads it either directly or
 * through an IBlueprintResult callback. It also exposes the lifecycle model's ids and top-menu
 * data.
 */
package com.norvarel.qkbase.main.blueprint;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.qkbase.main.blueprint.model.TopMenuModel;

import java.util.List;

@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IBlueprintService {

    /**
     * 绑定 bluePrint 数据的生命周期
     *
     * @param mainActivity mainActivity
     */
    void bindBlueprintDataLifecycle(Activity mainActivity);

    /**
     * 从网络刷新 bluePrint 数据
     */
    void refreshBluePrintDataFromNet(boolean isMoveSamples);

    /**
     * 同步方式获取 bluePrint
     *
     * @return BluePrintModel
     */
    BluePrintModel getBlueprintDataSync();

    /**
     * 异步方式 获取 bluePrint
     *
     * @param callBack 结果回调
     */
    void getBlueprintDataAsync(IBlueprintResult callBack);


    TopMenuModel getTopMenuModelSync(int currentCid);


    BluePrintModel getLifecycleData();

    /**
     * May return null, as BluePrintModel.getExtra() also does when the extra key was missing.
     */
    @Nullable
    String getLifecycleExtra();

    String getLifecycleConfigId();

    String getLifecycleCategoryId();

    String getLifecycleExtensionId();

    String getLifecycleProductId();

    String getLifecycleBusiness();

    boolean isFirstRequestFrame();

    /**
     * This refresh variant reports through a callback, whereas setCustomTopMenu below takes the
     * menus directly and returns nothing.
     */
    void refreshCustomTopMenu(int currentCid, IBlueprintResult callBack);

    void setCustomTopMenu(int currentCid, List<TopMenu> topMenus);

    //异步请求更新数据
    void refreshBluePrintDataFromLab(IBlueprintNetCallback callBack);

    void preload();

}
