/*
 * Keeps a dialog's views in step with a WatchContext. For each of six avatar LiveData fields it
 * loads the value into the matching image and shows that image only when the string is non-empty.
 * It also passes peopleSetDesc into the watch-count text. Changes come in through setWatchContext
 * or through the LiveData observers registered in executeBindings; each change sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the views whose bits were set. Clicks on the close and watch buttons are routed by source
 * id to the context's handClose and handWatch.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.generated.callback.OnClickListener;

/**
 * Implementing Listener lets both button listeners call back into _internalCallbackOnClick with
 * their own source id.
 */
public class DialogWatchRewardVdeoAdBindingImpl extends DialogWatchRewardVdeoAdBinding implements com.lanmerio.wallpaper.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views without a binding tag are found by id and given fixed slots in the bindings array:
        // the title text at 10 and the extra avatar at 11, the two highest of the 12 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 10);
        sViewsWithIds.put(R.id.iv_avatar_more, 11);
    }

    /**
     * The root ConstraintLayout, kept only so its tag can be cleared in the constructor.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * Built with source id 2 and attached to btWatch, so a click on that button reaches handWatch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Built with source id 1 and attached to btClose, so a click on that button reaches handClose.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public DialogWatchRewardVdeoAdBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a 12-slot array. Slot 0 is the root, slots 1
        // to 9 are the tagged views, and slots 10 and 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogWatchRewardVdeoAdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed LiveData fields and matches local field ids 0 to 6 in
        // onFieldChange and updateLiveDataRegistration. Slot order is fixed by the layout: 1 is
        // the close button, 2 the watch-count text, 3 to 8 avatars 1 to 6, and 9 the watch button.
        super(bindingComponent, root, 7
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each view, so the view's tag is free for
        // ordinary use again. tvTitle and ivAvatarMore were found by id and are left alone.
        this.btClose.setTag(null);
        this.btWatch.setTag(null);
        this.ivAvatar1.setTag(null);
        this.ivAvatar2.setTag(null);
        this.ivAvatar3.setTag(null);
        this.ivAvatar4.setTag(null);
        this.ivAvatar5.setTag(null);
        this.ivAvatar6.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvWatchNum.setTag(null);
        // Stores this binding on the root view, so a later bind call on that view returns this
        // instance instead of a new one.
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 2);
        mCallback6 = new OnClickListener(this, 1);
        // Marks everything dirty, so the first pass binds all views and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-invalidate bit. Every mask tested in executeBindings includes
                // it, so assigning it alone forces every block to run and no other bit needs to be
                // kept.
                mDirtyFlags = 0x100L;
        }
        // Schedules a later executeBindings pass instead of running it now, so several changes in
        // a row can share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a LiveData change that no pass has applied
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of watchContext
        if (1 == variableId) {
            setWatchContext((com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel.WatchContext) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWatchContext(@Nullable com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel.WatchContext WatchContext) {
        this.mWatchContext = WatchContext;
        synchronized(this) {
            // Bit 0x80 is part of every mask in executeBindings. A new context therefore re-reads
            // all seven LiveData fields and moves each observer onto the new context's fields.
            mDirtyFlags |= 0x80L;
        }
        // Informs callbacks listening to this binding's watchContext property. This is separate
        // from updating its own views, which requestRebind does.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and each handler maps it
        // to its own dirty bit. For example, slot 0 (avatarUrl5) maps to 0x1 and slot 3
        // (avatarUrl3) maps to 0x8. Unknown slots return false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeWatchContextAvatarUrl5((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeWatchContextAvatarUrl1((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeWatchContextAvatarUrl4((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeWatchContextAvatarUrl3((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeWatchContextPeopleSetDesc((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeWatchContextAvatarUrl6((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeWatchContextAvatarUrl2((android.arch.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl5(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl5, int fieldId) {
        // fieldId 0 means the whole LiveData value changed. Only then is bit 0x1 set and true
        // returned, and the true result makes ViewDataBinding request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl1(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl1, int fieldId) {
        // Same check, marking bit 0x2, which only the avatar 1 masks (0x182) test.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl4(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl4, int fieldId) {
        // Same check, marking bit 0x4 for the avatar 4 masks (0x184).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl3(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl3, int fieldId) {
        // Same check, marking bit 0x8 for the avatar 3 masks (0x188).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextPeopleSetDesc(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextPeopleSetDesc, int fieldId) {
        // Same check, marking bit 0x10, which only the peopleSetDesc masks (0x190) test.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl6(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl6, int fieldId) {
        // Same check, marking bit 0x20 for the avatar 6 masks (0x1a0).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatchContextAvatarUrl2(android.arch.lifecycle.MutableLiveData<java.lang.String> WatchContextAvatarUrl2, int fieldId) {
        // Same check, marking bit 0x40 for the avatar 2 masks (0x1c0).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock. A change that lands while this pass runs
        // then sets a fresh bit and is picked up by the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one context even if setWatchContext runs meanwhile.
        // When the context is null, every LiveData local stays null, each value is null, each
        // length is 0 and all six avatars end up GONE.
        com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel.WatchContext watchContext = mWatchContext;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl1 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl2 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl3 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl4 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl5 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextAvatarUrl6 = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> watchContextPeopleSetDesc = null;
        java.lang.String watchContextAvatarUrl1Value = null;
        java.lang.String watchContextAvatarUrl2Value = null;
        java.lang.String watchContextAvatarUrl3Value = null;
        java.lang.String watchContextAvatarUrl4Value = null;
        java.lang.String watchContextAvatarUrl5Value = null;
        java.lang.String watchContextAvatarUrl6Value = null;
        java.lang.String watchContextPeopleSetDescValue = null;
        int watchContextAvatarUrl1Length = 0;
        int watchContextAvatarUrl2Length = 0;
        int watchContextAvatarUrl3Length = 0;
        int watchContextAvatarUrl4Length = 0;
        int watchContextAvatarUrl5Length = 0;
        int watchContextAvatarUrl6Length = 0;
        boolean watchContextAvatarUrl1NotEmpty = false;
        boolean watchContextAvatarUrl2NotEmpty = false;
        boolean watchContextAvatarUrl3NotEmpty = false;
        boolean watchContextAvatarUrl4NotEmpty = false;
        boolean watchContextAvatarUrl5NotEmpty = false;
        boolean watchContextAvatarUrl6NotEmpty = false;
        int watchContextAvatarUrl1AvatarView = 0;
        int watchContextAvatarUrl2AvatarView = 0;
        int watchContextAvatarUrl3AvatarView = 0;
        int watchContextAvatarUrl4AvatarView = 0;
        int watchContextAvatarUrl5AvatarView = 0;
        int watchContextAvatarUrl6AvatarView = 0;

        // 0x1ff covers bits 0 to 8: the seven fields, the context and full invalidate. When none
        // of them is set, all value-reading blocks are skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x181 combines full invalidate (0x100), a context change (0x80) and avatarUrl5's own
            // bit (0x1), so avatarUrl5 is re-read for any of the three.
            if ((dirtyFlags & 0x181L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl5
                        watchContextAvatarUrl5 = watchContext.avatarUrl5;
                    }
                    // Slot 0 now observes the current avatarUrl5. Passing null or a different
                    // LiveData drops the earlier observer, so a replaced context's fields stop
                    // triggering rebinds.
                    updateLiveDataRegistration(0, watchContextAvatarUrl5);


                    // A null LiveData or null value counts as length 0. For example, "" gives
                    // length 0 and GONE, while "abc" gives length 3 and VISIBLE.
                    if (watchContextAvatarUrl5 != null) {
                        // read watchContext.avatarUrl5.getValue()
                        watchContextAvatarUrl5Value = watchContextAvatarUrl5.getValue();
                    }
                    // read (watchContext.avatarUrl5.getValue()) != null ? (watchContext.avatarUrl5.getValue()).length() : 0
                    watchContextAvatarUrl5Length = ((watchContextAvatarUrl5Value) != null) ? (watchContextAvatarUrl5Value).length() : 0;
                    // read (watchContext.avatarUrl5.getValue()) != null ? (watchContext.avatarUrl5.getValue()).length() : 0 > 0
                    watchContextAvatarUrl5NotEmpty = (watchContextAvatarUrl5Length) > (0);
                if((dirtyFlags & 0x181L) != 0) {
                    if(watchContextAvatarUrl5NotEmpty) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read (watchContext.avatarUrl5.getValue()) != null ? (watchContext.avatarUrl5.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl5AvatarView = ((watchContextAvatarUrl5NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Avatar 1 uses slot 1 and bit 0x2. Slots follow local field ids, not avatar numbers,
            // which is why avatar 5's block comes first.
            if ((dirtyFlags & 0x182L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl1
                        watchContextAvatarUrl1 = watchContext.avatarUrl1;
                    }
                    updateLiveDataRegistration(1, watchContextAvatarUrl1);


                    if (watchContextAvatarUrl1 != null) {
                        // read watchContext.avatarUrl1.getValue()
                        watchContextAvatarUrl1Value = watchContextAvatarUrl1.getValue();
                    }
                    // read (watchContext.avatarUrl1.getValue()) != null ? (watchContext.avatarUrl1.getValue()).length() : 0
                    watchContextAvatarUrl1Length = ((watchContextAvatarUrl1Value) != null) ? (watchContextAvatarUrl1Value).length() : 0;
                    // read (watchContext.avatarUrl1.getValue()) != null ? (watchContext.avatarUrl1.getValue()).length() : 0 > 0
                    watchContextAvatarUrl1NotEmpty = (watchContextAvatarUrl1Length) > (0);
                if((dirtyFlags & 0x182L) != 0) {
                    if(watchContextAvatarUrl1NotEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read (watchContext.avatarUrl1.getValue()) != null ? (watchContext.avatarUrl1.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl1AvatarView = ((watchContextAvatarUrl1NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Avatar 4 uses slot 2 and bit 0x4. Otherwise it is handled exactly like avatar 5
            // above.
            if ((dirtyFlags & 0x184L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl4
                        watchContextAvatarUrl4 = watchContext.avatarUrl4;
                    }
                    updateLiveDataRegistration(2, watchContextAvatarUrl4);


                    if (watchContextAvatarUrl4 != null) {
                        // read watchContext.avatarUrl4.getValue()
                        watchContextAvatarUrl4Value = watchContextAvatarUrl4.getValue();
                    }
                    // read (watchContext.avatarUrl4.getValue()) != null ? (watchContext.avatarUrl4.getValue()).length() : 0
                    watchContextAvatarUrl4Length = ((watchContextAvatarUrl4Value) != null) ? (watchContextAvatarUrl4Value).length() : 0;
                    // read (watchContext.avatarUrl4.getValue()) != null ? (watchContext.avatarUrl4.getValue()).length() : 0 > 0
                    watchContextAvatarUrl4NotEmpty = (watchContextAvatarUrl4Length) > (0);
                if((dirtyFlags & 0x184L) != 0) {
                    if(watchContextAvatarUrl4NotEmpty) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read (watchContext.avatarUrl4.getValue()) != null ? (watchContext.avatarUrl4.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl4AvatarView = ((watchContextAvatarUrl4NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Avatar 3 uses slot 3 and bit 0x8.
            if ((dirtyFlags & 0x188L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl3
                        watchContextAvatarUrl3 = watchContext.avatarUrl3;
                    }
                    updateLiveDataRegistration(3, watchContextAvatarUrl3);


                    if (watchContextAvatarUrl3 != null) {
                        // read watchContext.avatarUrl3.getValue()
                        watchContextAvatarUrl3Value = watchContextAvatarUrl3.getValue();
                    }
                    // read (watchContext.avatarUrl3.getValue()) != null ? (watchContext.avatarUrl3.getValue()).length() : 0
                    watchContextAvatarUrl3Length = ((watchContextAvatarUrl3Value) != null) ? (watchContextAvatarUrl3Value).length() : 0;
                    // read (watchContext.avatarUrl3.getValue()) != null ? (watchContext.avatarUrl3.getValue()).length() : 0 > 0
                    watchContextAvatarUrl3NotEmpty = (watchContextAvatarUrl3Length) > (0);
                if((dirtyFlags & 0x188L) != 0) {
                    if(watchContextAvatarUrl3NotEmpty) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read (watchContext.avatarUrl3.getValue()) != null ? (watchContext.avatarUrl3.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl3AvatarView = ((watchContextAvatarUrl3NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // peopleSetDesc only needs its string. It feeds text rather than visibility, so no
            // length or VISIBLE/GONE value is computed for it.
            if ((dirtyFlags & 0x190L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.peopleSetDesc
                        watchContextPeopleSetDesc = watchContext.peopleSetDesc;
                    }
                    updateLiveDataRegistration(4, watchContextPeopleSetDesc);


                    if (watchContextPeopleSetDesc != null) {
                        // read watchContext.peopleSetDesc.getValue()
                        watchContextPeopleSetDescValue = watchContextPeopleSetDesc.getValue();
                    }

            }
            // Avatar 6 uses slot 5 and bit 0x20.
            if ((dirtyFlags & 0x1a0L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl6
                        watchContextAvatarUrl6 = watchContext.avatarUrl6;
                    }
                    updateLiveDataRegistration(5, watchContextAvatarUrl6);


                    if (watchContextAvatarUrl6 != null) {
                        // read watchContext.avatarUrl6.getValue()
                        watchContextAvatarUrl6Value = watchContextAvatarUrl6.getValue();
                    }
                    // read (watchContext.avatarUrl6.getValue()) != null ? (watchContext.avatarUrl6.getValue()).length() : 0
                    watchContextAvatarUrl6Length = ((watchContextAvatarUrl6Value) != null) ? (watchContextAvatarUrl6Value).length() : 0;
                    // read (watchContext.avatarUrl6.getValue()) != null ? (watchContext.avatarUrl6.getValue()).length() : 0 > 0
                    watchContextAvatarUrl6NotEmpty = (watchContextAvatarUrl6Length) > (0);
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(watchContextAvatarUrl6NotEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read (watchContext.avatarUrl6.getValue()) != null ? (watchContext.avatarUrl6.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl6AvatarView = ((watchContextAvatarUrl6NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Avatar 2 uses slot 6 and bit 0x40.
            if ((dirtyFlags & 0x1c0L) != 0) {


                    if (watchContext != null) {
                        // read watchContext.avatarUrl2
                        watchContextAvatarUrl2 = watchContext.avatarUrl2;
                    }
                    updateLiveDataRegistration(6, watchContextAvatarUrl2);


                    if (watchContextAvatarUrl2 != null) {
                        // read watchContext.avatarUrl2.getValue()
                        watchContextAvatarUrl2Value = watchContextAvatarUrl2.getValue();
                    }
                    // read (watchContext.avatarUrl2.getValue()) != null ? (watchContext.avatarUrl2.getValue()).length() : 0
                    watchContextAvatarUrl2Length = ((watchContextAvatarUrl2Value) != null) ? (watchContextAvatarUrl2Value).length() : 0;
                    // read (watchContext.avatarUrl2.getValue()) != null ? (watchContext.avatarUrl2.getValue()).length() : 0 > 0
                    watchContextAvatarUrl2NotEmpty = (watchContextAvatarUrl2Length) > (0);
                if((dirtyFlags & 0x1c0L) != 0) {
                    if(watchContextAvatarUrl2NotEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read (watchContext.avatarUrl2.getValue()) != null ? (watchContext.avatarUrl2.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
                    watchContextAvatarUrl2AvatarView = ((watchContextAvatarUrl2NotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Listeners are attached only on a full invalidate. The ones built in the constructor
        // never change, so attaching them again on a context change would do nothing new.
        if ((dirtyFlags & 0x100L) != 0) {

            this.btClose.setOnClickListener(mCallback6);
            this.btWatch.setOnClickListener(mCallback7);
        }
        // The image and its visibility are set from the values read in the 0x182 block above. Both
        // tests use the same mask on the same dirtyFlags, so these locals are always the freshly
        // read ones and never the untouched defaults. A missing value still reaches
        // loadAvatarImage as null, and the visibility set after it hides the view.
        if ((dirtyFlags & 0x182L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar1, watchContextAvatarUrl1Value);
            this.ivAvatar1.setVisibility(watchContextAvatarUrl1AvatarView);
        }
        // The remaining avatar blocks repeat this pattern with their own masks. For example, a
        // change to avatarUrl2 alone gives dirtyFlags 0x40, which passes 0x1c0 here and fails
        // every other avatar mask, so only ivAvatar2 is touched.
        if ((dirtyFlags & 0x1c0L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar2, watchContextAvatarUrl2Value);
            this.ivAvatar2.setVisibility(watchContextAvatarUrl2AvatarView);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar3, watchContextAvatarUrl3Value);
            this.ivAvatar3.setVisibility(watchContextAvatarUrl3AvatarView);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar4, watchContextAvatarUrl4Value);
            this.ivAvatar4.setVisibility(watchContextAvatarUrl4AvatarView);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar5, watchContextAvatarUrl5Value);
            this.ivAvatar5.setVisibility(watchContextAvatarUrl5AvatarView);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivAvatar6, watchContextAvatarUrl6Value);
            this.ivAvatar6.setVisibility(watchContextAvatarUrl6AvatarView);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // The value may be null here, when there is no context, no field or no value. How a
            // null is shown is left to TextViewAdapter.setHtmlText.
            com.lanmerio.wallpaper.common.databinding.TextViewAdapter.setHtmlText(this.tvWatchNum, watchContextPeopleSetDescValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener in the constructor: 1 for btClose
        // and 2 for btWatch. Any other id falls through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel.WatchContext watchContext = mWatchContext;
                // watchContext != null
                boolean watchContextJavaLangObjectNull = false;



                // Because mWatchContext was copied to a local first, the null check and the call
                // see the same object even if the context is swapped on another thread. With no
                // context, the click is ignored.
                watchContextJavaLangObjectNull = (watchContext) != (null);
                if (watchContextJavaLangObjectNull) {

                    watchContext.handClose();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel.WatchContext watchContext = mWatchContext;
                // watchContext != null
                boolean watchContextJavaLangObjectNull = false;



                // As with close, a click that arrives before any context is set is dropped.
                watchContextJavaLangObjectNull = (watchContext) != (null);
                if (watchContextJavaLangObjectNull) {

                    watchContext.handWatch();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): watchContext.avatarUrl5
        flag 1 (0x2L): watchContext.avatarUrl1
        flag 2 (0x4L): watchContext.avatarUrl4
        flag 3 (0x8L): watchContext.avatarUrl3
        flag 4 (0x10L): watchContext.peopleSetDesc
        flag 5 (0x20L): watchContext.avatarUrl6
        flag 6 (0x40L): watchContext.avatarUrl2
        flag 7 (0x80L): watchContext
        flag 8 (0x100L): null
        flag 9 (0x200L): watchContext.avatarUrl2.getValue() != null ? (watchContext.avatarUrl2.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 10 (0x400L): watchContext.avatarUrl2.getValue() != null ? (watchContext.avatarUrl2.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 11 (0x800L): watchContext.avatarUrl6.getValue() != null ? (watchContext.avatarUrl6.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): watchContext.avatarUrl6.getValue() != null ? (watchContext.avatarUrl6.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): watchContext.avatarUrl1.getValue() != null ? (watchContext.avatarUrl1.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): watchContext.avatarUrl1.getValue() != null ? (watchContext.avatarUrl1.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): watchContext.avatarUrl3.getValue() != null ? (watchContext.avatarUrl3.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): watchContext.avatarUrl3.getValue() != null ? (watchContext.avatarUrl3.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): watchContext.avatarUrl5.getValue() != null ? (watchContext.avatarUrl5.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): watchContext.avatarUrl5.getValue() != null ? (watchContext.avatarUrl5.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): watchContext.avatarUrl4.getValue() != null ? (watchContext.avatarUrl4.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): watchContext.avatarUrl4.getValue() != null ? (watchContext.avatarUrl4.getValue()).length() : 0 > 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
