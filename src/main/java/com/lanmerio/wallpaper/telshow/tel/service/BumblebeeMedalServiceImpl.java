/*
 * Implements BumblebeeMedalService with empty method bodies, so calling any of its three methods
 * has no effect. The @QkServiceDeclare annotation links it to that interface with singleton set to
 * false.
 */
package com.lanmerio.wallpaper.telshow.tel.service;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.lanmerio.wallpaper.telshow.tel.model.BumblebeeMedalModel;
import com.lanmerio.wallpaper.telshow.tel.model.TaskBubbleModel;

/**
 * 勋章回调实现类
 */
@QkServiceDeclare(api = BumblebeeMedalService.class,singleton = false)
public class BumblebeeMedalServiceImpl implements BumblebeeMedalService {
    /**
     * Ignores the medal model passed in.
     */
    @Override
    public void showMedalBubble(BumblebeeMedalModel model) {

    }

    /**
     * Ignores the task model passed in.
     */
    @Override
    public void showTaskBubble(TaskBubbleModel model) {

    }

    /**
     * 删除气泡提醒
     */
    @Override
    public void removeBubble() {
    }


}
