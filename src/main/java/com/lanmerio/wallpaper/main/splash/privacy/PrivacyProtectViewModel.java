/*
 * Supplies the title and description for the privacy agreement dialog. At construction it decides
 * whether the dialog is needed: a stored agree flag of true signals scheduleNext, and anything
 * else signals showDialog. The description embeds two document addresses, each wrapped as a deep
 * link. hasAgree exposes the stored flag statically for code that has no instance.
 */
package com.lanmerio.wallpaper.main.splash.privacy;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.viewmodel.BaseViewModel;
import com.lanmerio.wallpaper.utils.UrlUtils;

import java.util.Locale;

public class PrivacyProtectViewModel extends BaseViewModel {

    public static final String PRIVACY_PROTOCOL_AGREE_STATE = "privacy_protocol_agree_state";
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> desc = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreeState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showDialog = new MutableLiveData<>();
    public final MutableLiveData<Boolean> scheduleNext = new MutableLiveData<>();
    public final MutableLiveData<Boolean> exit = new MutableLiveData<>();

    public PrivacyProtectViewModel(@NonNull Application application) {
        super(application);

        title.setValue(getString(R.string.personal_privacy_protect));
        // The content format string takes two arguments, each a document address converted by
        // UrlUtils.buildStartUrlDeepLink.
        desc.setValue(String.format(Locale.getDefault(), getString(R.string.personal_privacy_protect_content),
                UrlUtils.buildStartUrlDeepLink("https://docs.example/pub/prd/yQbL.html"),
                UrlUtils.buildStartUrlDeepLink("https://docs.example/pub/prd/yQbB.html"))
        );

        // The decision is made once, at construction; later changes to the stored flag do not
        // update showDialog or scheduleNext.
        if (PrivacyProtectViewModel.hasAgree()) {
            scheduleNext.setValue(true);
        } else {
            showDialog.setValue(true);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Sets agreeState for observers only; the flag read by hasAgree is not changed here.
     */
    public void setAgreeState(boolean agree) {
        agreeState.setValue(agree);
    }

    /**
     * Returns false when the flag has never been stored.
     */
    public static boolean hasAgree() {
        return SharePreferenceUtil.getBoolean(PRIVACY_PROTOCOL_AGREE_STATE, false);
    }
}
