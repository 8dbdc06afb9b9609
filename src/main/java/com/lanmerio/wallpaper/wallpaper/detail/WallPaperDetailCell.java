package com.lanmerio.wallpaper.wallpaper.detail;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.view.View;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.common.databinding.BindingCell;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.databinding.ItemWallPaperDetailBinding;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel;
import com.zhangqiang.celladapter.vh.ViewHolder;

/**
 * One page of the wallpaper pager: download, or set as home or lock screen wallpaper after the
 * reward video. The author and the reward-video slot come from the wallpaper's detail.
 */
public class WallPaperDetailCell extends BindingCell<ItemWallPaperDetailBinding> {

    private final WallPaperDetailActivity activity;
    private final WallPaperDetailItemModel model;
    private String rewardAdId;
    private boolean detailRequested;

    public WallPaperDetailCell(WallPaperDetailActivity activity, WallPaperDetailItemModel model) {
        super(activity, R.layout.item_wall_paper_detail);
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ItemWallPaperDetailBinding binding) {
        binding.setWallpaperDetailModel(model);
        binding.btDownload.setOnClickListener(v -> {
            if (activity.isDestroyed()) {
                return;
            }
            ReportUtils.onEvent(WallPaperDetailCell.class.getSimpleName(), "interaction_icon_click", "click",
                    MapUtils.init().put("page", "图片壁纸页面")
                            .put("type", "download")
                            .put("contentid", String.valueOf(model.getId()))
                            .build());
            activity.downloadWallpaper(model.getSourcePath());
        });
        binding.btSetWallPaper.setOnClickListener(v -> watchThen(WallPaperDetailTag.TYPE_SET_WALL_PAPER));
        // A separate lock screen wallpaper needs Android N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.btSetLockScreen.setVisibility(View.VISIBLE);
            binding.btSetLockScreen.setOnClickListener(v -> watchThen(WallPaperDetailTag.TYPE_SET_LOCK_SCREEN));
        } else {
            binding.btSetLockScreen.setVisibility(View.GONE);
        }
        if (!detailRequested) {
            detailRequested = true;
            loadDetail();
        }
    }

    private void watchThen(String type) {
        if (activity.isDestroyed()) {
            return;
        }
        ViewModelProviders.of(activity).get(WatchRewardVideoADViewModel.class)
                .watchVideoAD(String.valueOf(model.getId()), new WallPaperDetailTag(type, model), rewardAdId, 0, null);
    }

    private void loadDetail() {
        RetrofitManager.getInstance(activity).getApi()
                .getWallpaperDetail(String.valueOf(model.getId()))
                .compose(RxJavaUtils.applySchedules())
                .compose(RxJavaUtils.bindLifecycle(getLifecycleOwner()))
                .map(RxJavaUtils.applyApiResult())
                .subscribe(new BaseObserver<ContentDetailDTO>() {
                    @Override
                    public void onNext(ContentDetailDTO detail) {
                        if (detail.getAd() != null) {
                            rewardAdId = detail.getAd().getVideoRingId();
                        }
                        if (detail.getAuthor() != null) {
                            model.setUserName(detail.getAuthor().getNickname());
                            model.setAvatarUrl(detail.getAuthor().getAvatar());
                            invalidate(holder -> getDataBinding(holder).setWallpaperDetailModel(model));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Try again on the next bind.
                        detailRequested = false;
                    }
                });
    }

    public WallPaperDetailItemModel getModel() {
        return model;
    }
}
