/*
 * Keeps the privacy protect dialog in step with a PrivacyProtectViewModel. The model's title
 * LiveData fills the title view, its desc LiveData fills the content view through
 * TextViewAdapter.setHtmlText, and the two buttons report agreement back to the model.
 * setViewModel, the LiveData observers routed via onFieldChange, and invalidateAll each set a bit
 * in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits to choose
 * which views to update. Clicks go through listener objects tagged 1 and 2, which land in
 * _internalCallbackOnClick.
 */
package com.lanmerio.wallpaper.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.lanmerio.wallpaper.R;

public class DialogPrivacyProtectBindingImpl extends DialogPrivacyProtectBinding implements com.lanmerio.wallpaper.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the scroll view is found by id, into slot 5, since it carries no binding
        // expression. Slots 0 to 4 hold the root and the views that take part in bindings, for six
        // slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sv_content, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    public DialogPrivacyProtectBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogPrivacyProtectBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 observes viewModel.title and slot 1 observes viewModel.desc,
        // matching onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that were used to locate these views. The scroll view is skipped because
        // it was found by id.
        this.btAgree.setTag(null);
        this.btDisagree.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lanmerio.wallpaper.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.lanmerio.wallpaper.generated.callback.OnClickListener(this, 1);
        // Runs after the listeners are built, so the first rebind can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, but both the 0xd and 0xe masks include it. The next pass
                // therefore rereads both texts and attaches the click listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change is still waiting for executeBindings.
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
            setViewModel((com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel) variable);
        }
        else {
            // Any other id is left unset and reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies in both the 0xd and 0xe masks, so a new model refreshes title and content
            // but leaves the listeners as they are.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding's viewModel property, id 5.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // These slot numbers match the updateLiveDataRegistration calls in executeBindings.
            case 0 :
                return onChangeViewModelTitle((MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDesc((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // field id 0 means the whole value changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true reports that a flag was set and a rebind is wanted.
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDesc(MutableLiveData<java.lang.String> ViewModelDesc, int fieldId) {
        // field id 0 means the whole value changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGetValue = null;
        com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel viewModel = mViewModel;
        java.lang.String viewModelDescGetValue = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelDesc = null;

        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change made during the update
            // sets new bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers title (0x1), model (0x4) and full refresh (0x8). For example, a desc-only
            // update leaves 0x2, and 0x2 & 0xd is zero, so the title is neither reread nor
            // rewritten.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Points observer slot 0 at the current model's title, so a replaced model's
                    // old LiveData stops triggering rebinds. With a null model the text stays
                    // null.
                    updateLiveDataRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }
            // 0xe covers desc (0x2), model (0x4) and full refresh (0x8).
            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.desc
                        viewModelDesc = viewModel.desc;
                    }
                    updateLiveDataRegistration(1, viewModelDesc);


                    if (viewModelDesc != null) {
                        // read viewModel.desc.getValue()
                        viewModelDescGetValue = viewModelDesc.getValue();
                    }
            }
        }
        // Listeners are attached only on a full refresh, because they do not depend on the model.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btAgree.setOnClickListener(mCallback1);
            this.btDisagree.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The content text goes through the app's setHtmlText adapter, unlike the title, which
            // uses plain setText.
            com.lanmerio.wallpaper.common.databinding.TextViewAdapter.setHtmlText(this.tvContent, viewModelDescGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, viewModelTitleGetValue);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click that arrives before any model is set does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Source 1 is the agree button, which records agreement as true.
                    viewModel.setAgreeState(true);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Source 2 is the disagree button, which records agreement as false through
                    // the same setter.
                    viewModel.setAgreeState(false);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.desc
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
