package com.norvarel.qkui.dialog;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Dialog kinds built by {@link QKDialog.Builder#build()}.
 */
@IntDef({DIALOG_TYPE.NORMAL, DIALOG_TYPE.INPUT, DIALOG_TYPE.DOWNLOAD_APP, DIALOG_TYPE.WITH_IMG_IN,
        DIALOG_TYPE.WITH_IMG_OUT, DIALOG_TYPE.IMG_PLACEHOLDER, DIALOG_TYPE.CONTENT_WRAP, DIALOG_TYPE.UPDATE_APP})
@Retention(RetentionPolicy.SOURCE)
public @interface DIALOG_TYPE {
    int NORMAL = 1001;
    int INPUT = 1002;
    int DOWNLOAD_APP = 1003;
    int WITH_IMG_IN = 1004;
    int WITH_IMG_OUT = 1005;
    int IMG_PLACEHOLDER = 1006;
    int CONTENT_WRAP = 1007;
    int UPDATE_APP = 1008;
}
