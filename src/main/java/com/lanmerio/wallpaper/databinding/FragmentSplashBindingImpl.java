package com.lanmerio.wallpaper.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmerio.wallpaper.R;

/**
 * Shows closeBtnText on the close button, which stays hidden until the countdown sets a text, and
 * sends its click to closeAD. Dirty bits: 0x1 closeBtnText changed, 0x2 view model replaced, 0x4
 * full rebind.
 */
public class FragmentSplashBindingImpl extends FragmentSplashBinding implements com.lanmerio.wallpaper.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_ad_container, 2);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public FragmentSplashBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSplashBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.btClose.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.lanmerio.wallpaper.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the id of the viewModel variable
        if (5 == variableId) {
            setViewModel((com.lanmerio.wallpaper.main.splash.SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanmerio.wallpaper.main.splash.SplashViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCloseBtnText((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCloseBtnText(MutableLiveData<java.lang.String> ViewModelCloseBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelCloseBtnText = null;
        java.lang.String viewModelCloseBtnTextGetValue = null;
        boolean viewModelCloseBtnTextJavaLangObjectNull = false;
        int viewModelCloseBtnTextJavaLangObjectNullViewGONEViewVISIBLE = 0;
        com.lanmerio.wallpaper.main.splash.SplashViewModel viewModel = mViewModel;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.closeBtnText
                    viewModelCloseBtnText = viewModel.closeBtnText;
                }
                updateLiveDataRegistration(0, viewModelCloseBtnText);


                if (viewModelCloseBtnText != null) {
                    // read viewModel.closeBtnText.getValue()
                    viewModelCloseBtnTextGetValue = viewModelCloseBtnText.getValue();
                }


                // read viewModel.closeBtnText.getValue() == null
                viewModelCloseBtnTextJavaLangObjectNull = (viewModelCloseBtnTextGetValue) == (null);
                // read viewModel.closeBtnText.getValue() == null ? View.GONE : View.VISIBLE
                viewModelCloseBtnTextJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelCloseBtnTextJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            this.btClose.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.btClose, viewModelCloseBtnTextGetValue);
            this.btClose.setVisibility(viewModelCloseBtnTextJavaLangObjectNullViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.lanmerio.wallpaper.main.splash.SplashViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.closeAD();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.closeBtnText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x5L): viewModel.closeBtnText.getValue() == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
