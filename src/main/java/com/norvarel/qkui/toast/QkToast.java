/*
 * Shows a short text or custom-view toast from any thread and cancels it after two seconds. The
 * static show methods hop to the main looper when called elsewhere, so each toast and its Handler
 * are created on the main thread. Each call makes a new QkToast through the private Builder. The
 * instance show checks the context, inflates the default text layout when no view was given, shows
 * the Toast and schedules dismiss on its own handler.
 */
package com.norvarel.qkui.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.norvarel.qkui.R;
import com.norvarel.qkui.view.QkTextView;

import java.lang.ref.WeakReference;

public class QkToast {

    private static final String TAG = "QkToast";

    private String content;
    private int gravity;
    private View contentView;
    private static final int DISMISS_DURATION_DEFAULT = 2000;

    private Toast mQkToast;
    /**
     * Bound to the looper of the constructing thread; the static entry points construct only on
     * the main thread, so timer runs there.
     */
    private Handler handler = new Handler();

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public QkToast(Builder builder) {
        content = builder.getContent();
        gravity = builder.getGravity();
        contentView = builder.getContentView();
    }

    private static Builder build() {
        return new Builder();
    }


    private static class Builder {
        private String content;
        private int duration = -1;
        /**
         * -1 means not set; the instance show turns gravity -1 into Gravity.CENTER.
         */
        private int gravity = -1;
        private View contentView;


        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }

        public int getGravity() {
            return gravity;
        }

        public View getContentView() {
            return contentView;
        }

        public QkToast create() {
            return new QkToast(this);
        }
    }


    public static void show(final Context context, final String msg) {
        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        // Off the main thread the whole build-and-show is posted to the main looper, so this call
        // returns before the toast appears and any failure is only logged there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    build()
                            .content(msg)
                            .create()
                            .show(context);
                }
            });
        } else {
            build()
                    .content(msg)
                    .create()
                    .show(context);
        }
    }

    public static void show(final Context context, final View view) {
        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        if (view == null) {
            Log.e(TAG, "view must be not null");
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    build()
                            .contentView(view)
                            .create()
                            .show(context);
                }
            });
        } else {
            build()
                    .contentView(view)
                    .create()
                    .show(context);
        }
    }

    private void show(Context context) {
        if (context == null) {
            Log.e(TAG, "context can not be null");
            return;
        }
        // A custom view takes precedence: when contentView is set, content is never read, and
        // content is required only when there is no view.
        if (TextUtils.isEmpty(content) && contentView == null) {
            Log.e(TAG, "content can not be null or \"\"");
            return;
        }
        View view = contentView;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        if (weakReference.get() == null) {
            return;
        }
        // A finishing or destroyed Activity gets no toast; isDestroyed exists only from API 17, so
        // older devices check isFinishing alone.
        if (weakReference.get() instanceof Activity) {
            Activity activity = (Activity) weakReference.get();
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }

        try {
            if (view == null && weakReference.get() != null) {
                // The default layout is inflated with no parent, and its title view, cast to
                // QkTextView, receives the content.
                view = LayoutInflater.from(weakReference.get()).inflate(R.layout.qkui_toast_text, null);
                QkTextView textView = (QkTextView) view.findViewById(R.id.title);
                textView.setText(content);
            }

            mQkToast = new Toast(weakReference.get());
            // Shown as LENGTH_LONG but cancelled by timer after DISMISS_DURATION_DEFAULT (2000
            // ms), so it stays up for about two seconds.
            mQkToast.setDuration(Toast.LENGTH_LONG);
            mQkToast.setGravity(gravity == -1 ? Gravity.CENTER : gravity, 0, 0);
            mQkToast.setView(view);
            mQkToast.show();

            // Removing first leaves at most one pending dismiss for this instance.
            handler.removeCallbacks(timer);
            handler.postDelayed(timer, DISMISS_DURATION_DEFAULT);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "toast error:" + e);
        }
    }

    private void dismiss() {
        if (mQkToast != null) {
            mQkToast.cancel();
        }
        if (timer != null && handler != null) {
            handler.removeCallbacks(timer);
        }
    }

}
