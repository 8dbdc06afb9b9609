/*
 * Supplies the layout for the cold-start privacy dialog, and passes the listener straight to the
 * abstract base. The deny and agree lookups each take the root view, so createRootView must
 * produce it before either can run.
 */
package com.lanmerio.wallpaper.shell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.coldstart.privacy.AbstractPrivacyDialog;
import com.lanmerio.wallpaper.R;

public class PrivacyDialog extends AbstractPrivacyDialog {

    public PrivacyDialog(@NonNull Context context, PrivacyListener listener) {
        super(context, listener);
    }

    @Override
    public View createRootView(Context context) {
        // It is inflated with a null parent, so the layout params on the XML root are not applied.
        return LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
    }

    @Override
    protected TextView createDenyTextView(View rootView) {
        return rootView.findViewById(R.id.deny_tv);
    }

    @Override
    public TextView createAgreeTextView(View rootView) {
        return rootView.findViewById(R.id.agree_tv);
    }
}
