/*
 * Base for card-style dialogs. On start it inflates the subclass layout, finds the optional
 * background, close and confirm views by id, optionally sizes and loads the background image,
 * wires click listeners, then tells the callback the dialog is showing. Clicks are routed by view
 * id, first to the callback and then to an overridable hook. Subclasses supply the layout, whether
 * to apply background parameters, and the width, height and image values.
 */
package com.lanmerio.wallpaper.telshow.tel.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.lanmerio.wallpaper.R;

/**
 * @see BaseDialog,
 * 可预定义卡片式弹窗的一些行为规则，例如：背景图宽高、获取控件Id等。
 */
public abstract class BaseCardDialog extends BaseDialog implements View.OnClickListener {
    protected NetworkImageView mBgView;
    protected View mClose;
    protected View mConfirm;
    /**
     * May be null; every use is null-checked. It must be set before the dialog starts for onShow
     * to fire.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public BaseCardDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart call, so the content, view lookups and listeners are set again
        // each time the dialog starts.
        setContentView(getLayoutResId());
        initView();
        initListener();
        if (mCallback != null) {
            mCallback.onShow(this);
        }
    }

    /**
     * 根据配置的控件Id初始化
     */
    private void initView() {
        // A subclass can return 0 or less from any id getter to skip that view; its field is then
        // not looked up and gets no listener.
        if (getBgImageId() > 0) {
            mBgView = findViewById(getBgImageId());
            //控制是否设置背景图大小和图片
            if (setBgParamsEnable()) {
                setBgParams();
            }
        }

        if (getCloseId() > 0) {
            mClose = findViewById(getCloseId());
        }

        if (getConfirmId() > 0) {
            mConfirm = findViewById(getConfirmId());
        }
        // Called after the shared views are resolved, so subclass widgets can use them.
        initWidgets();
    }

    protected void initWidgets() {

    }

    protected void initListener() {

        if (mClose != null) {
            mClose.setOnClickListener(this);
        }

        if (mConfirm != null) {
            mConfirm.setOnClickListener(this);
        }

        if (mBgView != null) {
            mBgView.setOnClickListener(this);
        }
    }

    /**
     * 设置背景图大小和图片
     */
    protected void setBgParams() {
        if (mBgView == null) {
            return;
        }
        Object[] paramsArray = getBgImageParams();
        // Fewer than three entries fails fast. Width and height must be Integer or the casts
        // throw. For example, {600, 800, someDrawableId} sizes the view to 600x800 and loads the
        // resource. An empty string or any other type keeps the size but loads no image.
        if (paramsArray == null || paramsArray.length < 3) {
            throw new IllegalArgumentException("getBgImageParams需返回3个参数:宽、高、图片url(或资源文件)");
        }
        mBgView.setImageWidthAndHeight((Integer) paramsArray[0], (Integer) paramsArray[1]);

        if (paramsArray[2] != null) {
            if (paramsArray[2] instanceof String && !TextUtils.isEmpty((String) paramsArray[2])) {
                mBgView.setImage((String) paramsArray[2]);
            } else if (paramsArray[2] instanceof Integer) {
                mBgView.setImage((Integer) paramsArray[2]);
            }
        }
    }

    protected abstract boolean setBgParamsEnable();

    /**
     * 返回的参数需为三个，依次为宽（Integer）、高（Integer）、背景图（String、Integer）
     */
    protected abstract Object[] getBgImageParams();

    protected int getBgImageId() {
        return R.id.base_card_dialog_bg;
    }

    protected int getCloseId() {
        return R.id.base_card_dialog_close;
    }

    protected int getConfirmId() {
        return R.id.base_card_dialog_confirm;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public int getPriorityLevel() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int fightOther(DialogConstraintImp dialogConstraintImp) {
        return 0;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView currentTargetView) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in order background, confirm, close, so if two getters return the same
        // id, only the first branch runs. In each branch the callback is notified before the
        // subclass hook.
        if (v.getId() == getBgImageId()) {
            if (mCallback != null) {
                mCallback.onClickBg(this);
            }
            onClickBg();
        } else if (v.getId() == getConfirmId()) {
            if (mCallback != null) {
                mCallback.onClickConfirm(this);
            }
            onClickConfirm();
        } else if (v.getId() == getCloseId()) {
            if (mCallback != null) {
                mCallback.onClickClose(this);
            }
            onClickClose();
        }
    }

    protected void onClickBg() {

    }

    protected void onClickConfirm() {

    }

    protected void onClickClose() {

    }

    public interface Callback{

        void onShow(BaseCardDialog dialog);

        void onClickBg(BaseCardDialog dialog);

        void onClickConfirm(BaseCardDialog dialog);

        void onClickClose(BaseCardDialog dialog);

    }
}
