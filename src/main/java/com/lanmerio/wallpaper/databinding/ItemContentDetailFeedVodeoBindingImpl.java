/*
 * Concrete binding for the video detail layout, built like the picture detail binding but over
 * thirteen slots. Tagged bound views sit at slots 0 to 5, and id-only views, including the video
 * container and controller, at 6 to 12. The setters mark dirty bits 0x1 and 0x2 and request a
 * rebind, while invalidateAll sets 0x4. executeBindings swaps the bits to zero under the lock and
 * reads the variables only for groups whose bits are set. It then writes the avatar, name, cover,
 * blurred cover and description views.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter;
import com.lanmerio.wallpaper.telshow.video.VideoController;

public class ItemContentDetailFeedVodeoBindingImpl extends ItemContentDetailFeedVodeoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Id-only views with their slot numbers; these must match the indexes cast in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_video_container, 6);
        sViewsWithIds.put(R.id.m_video_controller, 7);
        sViewsWithIds.put(R.id.btnSetVideoWallpaper, 8);
        sViewsWithIds.put(R.id.btnSetVideoLockScreen, 9);
        sViewsWithIds.put(R.id.btnSetVideoTelshow, 10);
        sViewsWithIds.put(R.id.btnSetAudioRingtone, 11);
        sViewsWithIds.put(R.id.btnDownloadVideo, 12);
    }
    /**
     * Root view, held only so its binding tag can be cleared.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Same bit meanings as in the picture binding: 0x1 model, 0x2 detail model, 0x4 full refresh.
     */
    private long mDirtyFlags = -1L;

    public ItemContentDetailFeedVodeoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the largest slot, 12, plus one; an id in sViewsWithIds beyond 12 would need this
        // raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemContentDetailFeedVodeoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 because no observable field is watched, so onFieldChange below
        // returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (FrameLayout) bindings[6]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (VideoController) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Removes the tags mapBindings read to locate the bound views.
        this.ivVideoAvatar.setTag(null);
        this.ivVideoCover.setTag(null);
        this.ivVideoCoverBlur.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDesc.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks 0x5 and 0x6, so the next pass refreshes all five bound
                // child views.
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
        // Unknown ids fall through and return false; a matching id with a value of the wrong type
        // throws ClassCastException.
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
            // ORed so a pending detail bit survives, e.g. 0x2 becomes 0x3.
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
        // Taking and clearing the flags together means a change made during this pass schedules a
        // new one.
        synchronized(this) {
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

        // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x5 = 0x4, so the cover and
        // description are read.
        if ((dirtyFlags & 0x5L) != 0) {



                if (model != null) {
                    // read model.cover
                    modelCover = model.getCover();
                    // read model.desc
                    modelDesc = model.desc;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // read detailModel.author
                detailModelAuthor = (detailModel != null) ? detailModel.getAuthor() : null;

                // Without an author, both avatar and nickname stay null.
                if (detailModelAuthor != null) {
                    // read DetailModel.Author.Avatar
                    detailModelAuthorAvatar = detailModelAuthor.getAvatar();
                    // read DetailModel.Author.Nickname
                    detailModelAuthorNickname1 = detailModelAuthor.getNickname();
                }


                // read ("@") + (DetailModel.Author.Nickname)
                modelAuthorNickname = ("@") + (detailModelAuthorNickname1);
        }
        // Writes follow all reads and use the same masks, so a model-only change (0x1) touches no
        // author view.
        if ((dirtyFlags & 0x6L) != 0) {

            ImageLoadAdapter.loadAvatarImage(this.ivVideoAvatar, detailModelAuthorAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, modelAuthorNickname);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageLoadAdapter.loadImageUrl(this.ivVideoCover, modelCover);
            // The cover URL is loaded twice, once plain and once blurred, into separate views.
            ImageLoadAdapter.loadBlurImageUrl(this.ivVideoCoverBlur, modelCover);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
        }
    }
}
