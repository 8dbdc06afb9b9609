package com.norvarel.framework.coldstart.privacy;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Privacy consent dialog. Subclasses supply the layout and its deny and agree views. Agreeing
 * stores the consent through PrivacyUtil before the listener hears of it; the dialog cannot be
 * cancelled otherwise.
 */
public abstract class AbstractPrivacyDialog extends Dialog {

    public interface PrivacyListener {
        void onAgree();

        void onDeny();
    }

    private final PrivacyListener listener;

    public AbstractPrivacyDialog(@NonNull Context context, PrivacyListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View rootView = createRootView(context);
        setContentView(rootView);
        createDenyTextView(rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (AbstractPrivacyDialog.this.listener != null) {
                    AbstractPrivacyDialog.this.listener.onDeny();
                }
            }
        });
        createAgreeTextView(rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyUtil.doAfterAgree(getContext());
                dismiss();
                if (AbstractPrivacyDialog.this.listener != null) {
                    AbstractPrivacyDialog.this.listener.onAgree();
                }
            }
        });
    }

    public abstract View createRootView(Context context);

    protected abstract TextView createDenyTextView(View rootView);

    public abstract TextView createAgreeTextView(View rootView);
}
