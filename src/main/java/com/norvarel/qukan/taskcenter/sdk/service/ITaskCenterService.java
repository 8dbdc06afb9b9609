/*
 * Declares the task center service used from other modules: opening task pages, showing guides,
 * posting sign and generic events, and showing a coins dialog whose lifecycle is reported through
 * OnDialogEventListener.
 */
package com.norvarel.qukan.taskcenter.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

/**
 * The interface of task center service.
 */
@SdkClass
@QKServiceInterfaceDeclare
@Keep
public interface ITaskCenterService {
    void jumpToTaskCPCPage(Context context, int adType, String currentChannelId);

    void jumpToTaskSpecifiedPage(Context context, int adType, String specifiedLPUrl, String currentSubChannelId);

    void showGuide(int guideType);

    /**
     * 发送任务签到事件
     */
    void postTaskSignEvent();

    void commonEvent(int type, String json);

    void showCoinsDialog(Activity context, String infoId, String sessionId, int adType, OnDialogEventListener onDialogEventListener);


    /**
     * Receives the coins dialog's show, incite-ad click and dismiss callbacks; onDismiss is given
     * the dismissed DialogInterface.
     */
    interface OnDialogEventListener {
        void onDialogShow();

        void onInciteADClick();

        void onDismiss(DialogInterface dialog);
    }
}
