package com.norvarel.qkbase.view.activity.inf;

import android.app.Activity;
import android.os.Bundle;

/**
 * The page template BaseActivity follows: layout and page cmd, the init hooks in the order
 * onCreate calls them, shown state, dialog buttons, and starting other activities.
 */
public interface ActivityInterface {

    /**
     * Layout id of the content view; 0 or less when the activity sets its own.
     */
    int getLayoutView();

    /**
     * The page cmd used when reporting this page.
     */
    int setCurrentPageCmd();

    void doBeforeInit();

    void initWidgets();

    void setListener();

    void doAfterInit();

    boolean getActivityShow();

    void setActivityShow(boolean isShow);

    void dialogConfirmClick();

    void dialogCancelClick();

    void dialogIsShow();

    void startActivity(Class<? extends Activity> cls);

    void startActivity(Class<? extends Activity> cls, Bundle bundle);

    void startActivity4Res(Class<? extends Activity> cls, int requestCode);

    void startActivity4Res(Class<? extends Activity> cls, int requestCode, Bundle bundle);
}
