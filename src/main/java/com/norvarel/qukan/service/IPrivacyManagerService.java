/*
 * Declares a service contract with a single method that registers an IDialogNormalListener
 * callback.
 */
package com.norvarel.qukan.service;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkui.dialog.callback.IDialogNormalListener;

@SdkClass
@QKServiceInterfaceDeclare
public interface IPrivacyManagerService {

    /**
     * 添加对话框监听
     */
    void addDialogNormalListener(IDialogNormalListener callback);

}
