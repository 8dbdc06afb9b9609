/*
 * Declares how medal reminder bubbles and task reminder bubbles are shown, each from its model,
 * and how a shown bubble is removed.
 */
package com.lanmerio.wallpaper.telshow.tel.service;

import com.lanmerio.wallpaper.telshow.tel.model.BumblebeeMedalModel;
import com.lanmerio.wallpaper.telshow.tel.model.TaskBubbleModel;

/**
 * 勋章任务信息提醒接口
 */
public interface BumblebeeMedalService {
    /**
     * @param model 勋章实体类
     */
    void showMedalBubble(BumblebeeMedalModel model);

    /**
     * @param model 勋章任务实体类
     */
    void showTaskBubble(TaskBubbleModel model);

    void removeBubble();
}
