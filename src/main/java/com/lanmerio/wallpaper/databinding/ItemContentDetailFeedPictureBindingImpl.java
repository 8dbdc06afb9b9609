/*
 * Concrete binding that finds the detail picture views and copies the two variables into them. The
 * constructor maps eleven view slots, then passes them to the parent, clears the tags and calls
 * invalidateAll. Tagged bound views sit at slots 0 to 5 and id-only views at 6 to 10. Each setter
 * sets a dirty bit and requests a rebind. executeBindings later takes and zeroes the bits under
 * the lock and refreshes only the view groups whose bits are set, with mDirtyFlags as the state
 * they share.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter;

public class ItemContentDetailFeedPictureBindingImpl extends ItemContentDetailFeedPictureBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appCompatImageView, 6);
        sViewsWithIds.put(R.id.btnSetPictureWallpaper, 7);
        sViewsWithIds.put(R.id.btnSetPictureLockScreen, 8);
        sViewsWithIds.put(R.id.btnDownloadPicture, 9);
        sViewsWithIds.put(R.id.bt_collect, 10);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bound view held only here, not in the parent; it receives the blurred cover.
     */
    @NonNull
    private final AppCompatImageView ivCoverBlur;

    /**
     * Bit 0x1 is the model, 0x2 the detail model and 0x4 a full refresh; the constructor's
     * invalidateAll replaces the starting -1.
     */
    private long mDirtyFlags = -1L;

    public ItemContentDetailFeedPictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the highest slot, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemContentDetailFeedPictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because neither variable is watched for inner changes, which is why
        // onFieldChange does nothing.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[6]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[7]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            );
        // Clearing the binding tags that mapBindings read leaves these views free for other tag
        // use.
        this.ivPictureAvatar.setTag(null);
        this.ivVideoCover.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivCoverBlur = (AppCompatImageView) bindings[1];
        this.ivCoverBlur.setTag(null);
        this.tvDesc.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 falls inside both masks 0x5 and 0x6, so the next
                // pass refreshes every bound view.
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
        // 6 and 3 are the variable ids for model and detailModel, the same ids passed to
        // notifyPropertyChanged; a value of the wrong type throws ClassCastException.
        if (6 == variableId) {
            setModel((FeedItemDTO) variable);
        }
        else if (3 == variableId) {
            setDetailModel((ContentDetailDTO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable FeedItemDTO Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR keeps bits not yet consumed. For example, setModel then setDetailModel before a
            // pass gives 0x3, and both groups refresh once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setDetailModel(@Nullable ContentDetailDTO DetailModel) {
        this.mDetailModel = DetailModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets a
            // fresh bit and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelCover = null;
        com.lanmerio.wallpaper.api.dto.ContentDetailDTO.AuthorDTO detailModelAuthor = null;
        com.lanmerio.wallpaper.api.dto.ContentDetailDTO detailModel = mDetailModel;
        com.lanmerio.wallpaper.api.dto.FeedItemDTO model = mModel;
        java.lang.String modelAuthorNickname = null;
        java.lang.String detailModelAuthorAvatar = null;
        java.lang.String modelDesc = null;
        java.lang.String detailModelAuthorNickname1 = null;

        // 0x5 is the model bit or the full-refresh bit. After only setDetailModel the flags are
        // 0x2, and 0x2 & 0x5 is 0, so the cover and description are left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model, cover and description stay null and are still written below.
                if (model != null) {
                    // read model.cover
                    modelCover = model.getCover();
                    // read model.desc
                    modelDesc = model.desc;
                }
        }
        // 0x6 is the detail bit or the full-refresh bit.
        if ((dirtyFlags & 0x6L) != 0) {

                // read detailModel.author
                detailModelAuthor = (detailModel != null) ? detailModel.getAuthor() : null;

                // A null detail model or author leaves the avatar and nickname null; a nickname
                // abc becomes the text @abc.
                if (detailModelAuthor != null) {
                    // read DetailModel.Author.Avatar
                    detailModelAuthorAvatar = detailModelAuthor.getAvatar();
                    // read DetailModel.Author.Nickname
                    detailModelAuthorNickname1 = detailModelAuthor.getNickname();
                }


                // read ("@") + (DetailModel.Author.Nickname)
                modelAuthorNickname = ("@") + (detailModelAuthorNickname1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            ImageLoadAdapter.loadAvatarImage(this.ivPictureAvatar, detailModelAuthorAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, modelAuthorNickname);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageLoadAdapter.loadImageUrl(this.ivVideoCover, modelCover);
            // The one cover URL feeds both the sharp cover and the blurred background view.
            ImageLoadAdapter.loadBlurImageUrl(this.ivCoverBlur, modelCover);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
        }
    }
}
