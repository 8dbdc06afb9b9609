package com.norvarel.qkui.dialog;

import android.widget.EditText;

/**
 * Normal dialog with a one-line text field showing the Builder's hint.
 */
public class QkInputDialog extends QkContentWrapDialog {

    public QkInputDialog(Builder builder) {
        super(builder);
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        setItemView(editText, 0);
    }
}
