/*
 * A Fragment that acts as the presenter between a page view and a model controller. onCreate looks
 * for a bundle holding the parcelled controller in saved state, then in the fragment arguments,
 * then in the activity's intent extras, and restores from it; otherwise it asks the subclass for a
 * new controller from the intent's data Uri. onCreateView wraps the subclass view's content in a
 * base layout with a tip container and registers as the controller's observer. Model callbacks
 * reach the main thread through a handler, which makes showView pick a tip view or the content for
 * the controller's status; when the presenter is invalid it removes itself with back.
 */
package com.norvarel.qukan.mvp.imp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.qukan.common.R;
import com.norvarel.qukan.mvp.Model;
import com.norvarel.qukan.mvp.TipViewBuilder;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, MC extends BaseModelCtrl> extends Fragment
        implements Model.ModelObserver {
    /**
     * Key for the parcelled controller; its presence in a bundle decides whether onCreate restores
     * or creates one.
     */
    public static final String PAGE_MODEL = BasePresenter.class.getName() + ".Page.Model";
    /**
     * Bundle key for the controller's extras in saved state.
     */
    public static final String PAGE_EXTRAS = BasePresenter.class.getName() + ".Page.Extras";
    V view;
    MC modelCtrl;
    private boolean viewCreated;
    private ViewGroup tipsViewGroup;
    private TipViewBuilder tipsViewBuilder;
    private ModelEventHandler modelEventHandler;
    private View contentView;

    public V getMVPView() {
        return view;
    }

    public MC getModelCtrl() {
        return modelCtrl;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, including one from createModelCtrl, removes the fragment;
        // modelEventHandler then stays null, so model callbacks are ignored.
        try {
            // The empty branch keeps saved state that already holds the controller; otherwise the
            // arguments are tried.
            if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_MODEL)) {
            } else {
                savedInstanceState = getArguments();
            }
            // Last fallback is the activity's intent extras.
            if (savedInstanceState == null || !savedInstanceState.containsKey(PAGE_MODEL)) {
                Activity activity = getActivity();
                savedInstanceState = activity.getIntent().getExtras();
            }

            if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_MODEL)) {
                restoreViewState(savedInstanceState);//=======> restore save state
            } else {
                Activity activity = getActivity();
                modelCtrl = createModelCtrl(activity.getIntent().getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            back();
            return;
        }

        // Handler() binds to this thread's looper; lifecycle callbacks run on the main thread, so
        // events are handled there.
        modelEventHandler = new ModelEventHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // An invalid presenter removes itself and returns no view.
        if (isInvalid()) {
            back();
            return null;
        }
        ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        tipsViewGroup = (ViewGroup) groupView.findViewById(R.id.fragment_base_tip);
        view = createPageView();
        if (view == null) {
            back();
            return null;
        }
        contentView = view.createView(inflater, container);
        if (contentView == null) {
            back();
            return null;
        }
        // Index 0 places the content under the tip group, drawn first, and reuses the tip group's
        // layout params so both fill the same area.
        groupView.addView(contentView, 0, tipsViewGroup.getLayoutParams());
        view.bindViews(contentView);
        // A non-null state means recreation; the controller's extras, set in restoreViewState,
        // feed the view.
        if (savedInstanceState != null) {
            view.restoreViewState(modelCtrl.getExtras());
        }
        viewCreated = true;
        // Registered only after the view exists, since the handler drops events while view is
        // null.
        modelCtrl.registerModelObserver(this); // =========>here register model
        viewCreated = true;
        tipsViewBuilder = new TipViewBuilder(checkActivity());
        return groupView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        if (view != null) {
            view.onViewDestroy();
        }
        if (modelCtrl != null) {
            modelCtrl.destroy(); //====>here when view destroy
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveViewState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Stores the controller parcel under PAGE_MODEL; without a view only that is saved. With a
     * view, it saves into the controller's extras bundle, created if missing, which goes under
     * PAGE_EXTRAS, and the view also writes into outState itself.
     */
    void saveViewState(Bundle outState) {
        if (modelCtrl == null)
            return;
        outState.putParcelable(PAGE_MODEL, modelCtrl);
        if (view == null) {
            return;
        }
        // Extras are not part of the controller's parcel form, so they are saved beside it.
        if (modelCtrl.getExtras() == null) {
            modelCtrl.setExtras(new Bundle());
        }
        view.saveViewState(modelCtrl.getExtras());//自定义扩展属性的存储
        outState.putBundle(PAGE_EXTRAS, modelCtrl.getExtras());
        view.saveViewState(outState);//整个view重建
    }

    /**
     * Runs from onCreate before createPageView, so view is normally null and gets the extras in
     * onCreateView. The controller returned by reuseModel is the one kept and marked restored.
     */
    void restoreViewState(Bundle savedInstanceState) {
        // Unchecked cast; reuseModel must return a non-null controller because setRestored is
        // called on the result.
        modelCtrl = (MC) savedInstanceState.getParcelable(PAGE_MODEL);
        modelCtrl = reuseModel(modelCtrl);
        modelCtrl.setRestored();
        if (savedInstanceState.containsKey(PAGE_EXTRAS)) {
            modelCtrl.setExtras(savedInstanceState.getBundle(PAGE_EXTRAS));
        }
        if (view != null) {
            view.restoreViewState(modelCtrl.getExtras());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start, resume and pause each remove the fragment when invalid; stop does not check.
        if (isInvalid()) {
            back();
            return;
        }
        if (view != null) {
            view.onViewStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInvalid()) {
            back();
            return;
        }
        if (view != null) {
            view.onViewResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInvalid()) {
            back();
            return;
        }
        if (view != null) {
            view.onViewPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (view != null) {
            view.onViewStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.onViewDestroy();
        }
        // Drops queued model events so none are handled after destroy.
        if (modelEventHandler != null) {
            modelEventHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isInvalid()) {
            back();
            return;
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isInvalid()) {
            back();
            return;
        }
    }


    /* -------------------- core code --------------------- */

    /**
     * 根据状态显示具体的页面
     */
    protected void showView() {
        // Does nothing without a usable activity or before the view is created.
        Activity activity = checkActivity();
        if (activity == null)
            return;
        if (!viewCreated) {
            return;//ignore
        }
        int status = modelCtrl.getStatus();
        // A non-null view from the subclass hook takes precedence over the switch below.
        View view = createTipsViewByModelState(status);
        if (view != null) {
            showTipView(view);
            return;
        }
        // Example: status 2 with no hook view shows the content and refreshes the view; 12 shows
        // the builder's loading view; 11, 15, 16 and 17 leave the screen as it is; 0 and any value
        // not listed remove the fragment.
        switch (status) {
            case 0:
                back();
                break;
            case 1:
                showTipView(tipsViewBuilder.buildEmptyView());
                break;
            case 2:
                showContentView();
                break;
            case 12:
                showTipView(tipsViewBuilder.buildLoading(null));
                break;
            case 13:
                showTipView(tipsViewBuilder.buildServerError(null, this));
                break;
            case 14:
                showTipView(tipsViewBuilder.buildNetError(null, this));
                break;
            case 11:
            case 15:
            case 16:
            case 17:
                // do nothing
                break;
            default:
                back();
                break;
        }
    }

    @Nullable
    View createTipsViewByModelState(@Model.ModelStatus.Constraint int modelState) {
        return null;
    }

    /**
     * 内容页的展示
     */
    private void showContentView() {
        // Content is made visible before the viewCreated check; after it, the tip group is hidden
        // and the view refreshed.
        contentView.setVisibility(View.VISIBLE);
        if (!viewCreated) {
            return;//ignore
        }
        showTipView(null);
        if (view == null)
            return;
        view.updateView();
    }

    /**
     * 隐藏内容页，显示tipView
     *
     * @param showView tipsView from TipViewBuilder#build ..
     */
    protected final void showTipView(View showView) {
        // Both containers exist only after onCreateView.
        if (tipsViewGroup == null || contentView == null) {
            return;
        }
        if (!viewCreated) {
            return;//ignore
        }
        // Null hides the tip group and shows the content.
        if (showView == null) {
            tipsViewGroup.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            boolean viewAdded = false;
            int cc = tipsViewGroup.getChildCount();
            // A tip already in the group is reused, so showing the same loading view twice adds it
            // once; a different view replaces all children and is centred at wrap-content size.
            for (int i = 0; i < cc; i++) {
                View child = tipsViewGroup.getChildAt(i);
                if (child == showView) {
                    viewAdded = true;
                    break;
                }
            }
            if (!viewAdded) {
                tipsViewGroup.removeAllViews();
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                tipsViewGroup.addView(showView, lParams);
            }
            tipsViewGroup.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 当前BasePresenter的生命周期是否无效
     * <p>
     * 如果不合法，则进行退出逻辑，具体看{@link #back()}
     *
     * @return true 无效，false 则有效，可以进行下一步的操作
     */
    public boolean isInvalid() {
        // Invalid when there is no controller, its status is 0, or checkActivity finds no usable
        // activity.
        return modelCtrl == null || this.modelCtrl.getStatus() == 0 || checkActivity() == null;
    }

    /**
     * 退出当前存在的Fragment
     */
    public void back() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets removal run even after state has been saved, where commit
        // would throw.
        ft.remove(this).commitAllowingStateLoss();
    }

    @Nullable
    public Activity checkActivity() {
        Activity activity = getActivity();
        if (activity == null)
            return null;
        // Finishing, restricted and, from API 17 where isDestroyed exists, destroyed activities
        // count as unusable; a throw from isDestroyed is printed and the activity is returned.
        if (activity.isFinishing() || activity.isRestricted()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (activity.isDestroyed()) {
                    return null;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return activity;
    }

    @Override
    public void onDataChanged(Model.ModelChangeEvent obj) {
        if (modelEventHandler == null) {
            return;
        }
        Message message = new Message();
        message.what = 1;
        message.obj = obj;
        // On the main thread the event is handled at once through dispatchMessage; from other
        // threads it is queued to the handler's looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            modelEventHandler.dispatchMessage(message);
        } else {
            modelEventHandler.sendMessage(message);
        }
    }

    @Override
    public void onStatusChanged(Model.ModelStatusChangeEvent obj) {
        if (modelEventHandler == null) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        message.obj = obj;
        // Status changes are always queued, even from the main thread, so they are handled after
        // the current call returns.
        modelEventHandler.sendMessage(message);
    }


    /* -------------------- 子类实现 ----------------------- */

    protected abstract V createPageView();

    protected abstract MC createModelCtrl(Uri data) throws IllegalArgumentException, UnsupportedOperationException;

    protected abstract MC reuseModel(MC oldModelCtrl);

    /**
     * Holds the presenter weakly so queued messages do not keep a removed fragment alive.
     */
    private static class ModelEventHandler extends Handler {
        private static final int DATA_CHANGE_MSG = 1;
        private static final int STATUS_CHANGE_MSG = 2;

        WeakReference<? extends BasePresenter<?, ?>> basePresenterRef;

        private ModelEventHandler(BasePresenter<?, ?> basePresenter) {
            basePresenterRef = new WeakReference<>(basePresenter);
        }

        @Override
        public void dispatchMessage(Message msg) {
            BasePresenter<?, ?> basePresenter = basePresenterRef.get();
            if (basePresenter == null || basePresenter.view == null)
                return;
            switch (msg.what) {
                case DATA_CHANGE_MSG:
                    basePresenter.showView();
                    Model.ModelChangeEvent data = (Model.ModelChangeEvent) msg.obj;
                    // Data events also pass the event to the view; status events only refresh it.
                    basePresenter.view.updateView(data);
                    break;
                case STATUS_CHANGE_MSG:
                    basePresenter.showView();
                    basePresenter.view.updateView();
                    break;
                default:
                    return;
            }
            super.dispatchMessage(msg);
        }
    }
}
