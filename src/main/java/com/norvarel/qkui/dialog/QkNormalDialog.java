package com.norvarel.qkui.dialog;

/**
 * Title, description, up to two buttons and an optional close icon (no custom content).
 */
public class QkNormalDialog extends QkContentWrapDialog {

    public QkNormalDialog(Builder builder) {
        super(builder);
    }
}
