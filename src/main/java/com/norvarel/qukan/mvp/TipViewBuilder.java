package com.norvarel.qukan.mvp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.qukan.mvp.imp.BasePresenter;

/**
 * Builds the tip views a page shows instead of its content. Each kind is built once and reused,
 * so showing the same tip again keeps the view already on screen.
 */
public class TipViewBuilder {

    private final Activity activity;
    private View emptyView;
    private View loadingView;
    private TextView serverErrorView;
    private TextView netErrorView;

    public TipViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public View buildEmptyView() {
        if (emptyView == null) {
            emptyView = createText("暂无内容");
        }
        return emptyView;
    }

    public View buildLoading(String msg) {
        if (loadingView == null) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(new ProgressBar(activity));
            layout.addView(createText(TextUtils.isEmpty(msg) ? "加载中..." : msg));
            loadingView = layout;
        }
        return loadingView;
    }

    /**
     * A tap asks the presenter's model to load again.
     */
    public View buildServerError(String msg, BasePresenter<?, ?> presenter) {
        if (serverErrorView == null) {
            serverErrorView = createRetry(presenter);
        }
        serverErrorView.setText(TextUtils.isEmpty(msg) ? "服务器开小差了，点击重试" : msg);
        return serverErrorView;
    }

    public View buildNetError(String msg, BasePresenter<?, ?> presenter) {
        if (netErrorView == null) {
            netErrorView = createRetry(presenter);
        }
        netErrorView.setText(TextUtils.isEmpty(msg) ? "网络不给力，点击重试" : msg);
        return netErrorView;
    }

    private TextView createRetry(BasePresenter<?, ?> presenter) {
        TextView view = createText(null);
        view.setOnClickListener(v -> {
            if (presenter.getModelCtrl() != null && presenter.checkActivity() != null) {
                presenter.getModelCtrl().loadNext(presenter.checkActivity());
            }
        });
        return view;
    }

    private TextView createText(String text) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
