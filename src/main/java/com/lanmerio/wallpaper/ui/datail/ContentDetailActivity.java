/*
 * Hosts the content detail screen. start puts a feed item into the intent as a Serializable extra,
 * and onCreate styles the status bar and then places a ContentDetailFragment built from that item
 * in the content root, tagged with the fragment's class name. onInteraction receives
 * permission-dialog results, finds the fragment again by that tag, logs an analytics event for two
 * request codes when permission is granted, and shows a toast when it is denied.
 */
package com.lanmerio.wallpaper.ui.datail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.main.splash.PermissionTipsDialog3;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;

public class ContentDetailActivity extends BaseActivity implements PermissionTipsDialog3.OnFragmentInterAction3 {
    /**
     * This key is shared with the fragment's arguments bundle, so the same item travels from the
     * intent into the fragment.
     */
    public static final String CONTENT = "content";

    public static void start(Context context, FeedItemDTO item) {
        Intent intent = new Intent(context, ContentDetailActivity.class);
        intent.putExtra(CONTENT, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setImmersiveStatusBar(this, false);
        super.onCreate(savedInstanceState);
        // A missing extra makes the fragment's onCreate throw IllegalArgumentException, because it
        // rejects a null item.
        ContentDetailFragment contentDetailFragment = ContentDetailFragment.newInstance((FeedItemDTO) getIntent().getSerializableExtra(CONTENT));
        // Every onCreate, including one after recreation, swaps in a new fragment built from the
        // intent, so the tag used here is the one onInteraction relies on.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, contentDetailFragment, ContentDetailFragment.class.getSimpleName()).commit();

    }

    @Override
    public void onInteraction(int position, boolean granted) {
        ContentDetailFragment contentDetailFragment = (ContentDetailFragment) getSupportFragmentManager().findFragmentByTag(ContentDetailFragment.class.getSimpleName());
        // If no fragment is found under that tag, nothing is reported and no toast appears.
        if (contentDetailFragment == null) {
            return;
        }
        if (granted) {
            // The position code selects which permission set is reported; any other granted code
            // records nothing.
            switch (position) {
                case 7:
                    ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(), "openpermission", "open", MapUtils.init().put("permissiontype", Manifest.permission.READ_EXTERNAL_STORAGE).put("permissiontype", Manifest.permission.WRITE_EXTERNAL_STORAGE).put("page", "视频页详情").build());
                    break;
                case 5:
                    ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(), "openpermission", "open", MapUtils.init().put("permissiontype", Manifest.permission.ANSWER_PHONE_CALLS).put("page", "视频页详情").build());
                    break;
                default:
                    break;
            }
        } else {
            // The toast is shown on any denial, whatever the position code.
            ToastUtils.shortToast("权限未开启，设置失败");
        }
    }
}
