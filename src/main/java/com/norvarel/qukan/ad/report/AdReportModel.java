/*
 * Describes one ad slot event for reporting. report hands it to the IFeedsAdReportTask service
 * with a code, and newReport derives a copy for each slot. Parcelable lets it move between Android
 * components. Callers set the public fields directly after constructing it with an ad type string
 * such as TYPE_FEEDS.
 */
package com.norvarel.qukan.ad.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.framework.core.service.QKServiceManager;

/**
 * 广告 上报Model
 */
public class AdReportModel implements Parcelable {
    /**
     * 开屏广告
     */
    public static final String TYPE_SPLASH = "splash";
    /**
     * 锁屏广告
     */
    public static final String TYPE_LOCK_SCREEN_AD = "lock_screen_ad";
    /**
     * feeds流
     */
    public static final String TYPE_FEEDS = "feeds";
    /**
     * 视频结束广告
     */
    public static final String TYPE_AFTER_VIDEO_AD = "after_video_ad";
    /**
     * 个人页轮播图广告
     */
    public static final String TYPE_PERSON_SLIDE_BANNER = "person_slide_banner";
    /**
     * 个人页文章推荐列表广告
     */
    public static final String TYPE_PERSON_ATLAS_RECOMMEND_LIST = "person_atlas_recommed_list";
    /**
     * 个人页文章底部广告
     */
    public static final String TYPE_PERSON_ATLAS_LAST = "person_atlas_last";
    /**
     * 推送历史消息页横幅广告
     */
    public static final String TYPE_PUSH_HISTORY_BANNER = "push_history_banner";
    /**
     * 社区详情页评论框上方横幅广告
     */
    public static final String TYPE_COMMENT_BANNER = "comment_banner";
    /**
     * feeds视频广告
     */
    public static final String TYPE_FEEDS_VIDEO_AD = "feeds_video_ad";
    /**
     * 浮窗播放广告
     */
    public static final String TYPE_FLOAT_VIDEO = "float_video";
    public static final String TYPE_COMMUNITY_FEED = "community_feed";
    public static final String TYPE_COMMUNITY_DETAIL = "community_detail";
    public static final String TYPE_SHORT_VIDEO = "short_video";
    public static final String TYPE_TASK_AD = "task_ad";
    public String adType;
    public String source;
    /**
     * 文章/视频/正文/直播间 id
     */
    public String cid;
    /**
     * 渠道id
     */
    public int op;
    /**
     * 广告id
     */
    public String slotId;
    /**
     * 第几页 比如：视频第几页、文章第几页
     */
    public int page;
    /**
     * 广告位id 比如 第几个广告
     */
    public int index;
    /**
     * 位置
     */
    public int position;
    /**
     * 失败原因
     */
    public String failedReason;
    /**
     * 是否预加载
     */
    public boolean isPreload;


    /**
     * Only adType is set here; every other field starts at 0, null or false until the caller
     * assigns it.
     */
    public AdReportModel(String adType) {
        this.adType = adType;
    }

    public void report(@ActionManager.Action int action) {
        // Looks up the IFeedsAdReportTask service on each call and passes action through unchanged
        // as its report type.
        IFeedsAdReportTask adReportTask = QKServiceManager.get(IFeedsAdReportTask.class);
        adReportTask.startADReport(action, this);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. isPreload is not in the parcel, so a copy read back from a
     * parcel has it false.
     */
    AdReportModel(Parcel in) {
        position = in.readInt();
        source = in.readString();
        slotId = in.readString();
        cid = in.readString();
        op = in.readInt();
        page = in.readInt();
        index = in.readInt();
        adType = in.readString();
        failedReason = in.readString();
    }

    public static final Creator<AdReportModel> CREATOR = new Creator<AdReportModel>() {
        @Override
        public AdReportModel createFromParcel(Parcel in) {
            return new AdReportModel(in);
        }

        @Override
        public AdReportModel[] newArray(int size) {
            return new AdReportModel[size];
        }
    };

    /**
     * Copies the context fields cid, op, page, index, adType and isPreload into a new model for
     * the given slot. position, source and failedReason stay at their defaults of 0 and null.
     */
    public AdReportModel newReport(String slotId) {
        AdReportModel adReportModel = new AdReportModel(this.adType);
        adReportModel.slotId = slotId;
        adReportModel.cid = this.cid;
        adReportModel.op = this.op;
        adReportModel.page = this.page;
        adReportModel.index = this.index;
        adReportModel.adType = this.adType;
        adReportModel.isPreload = this.isPreload;

        return adReportModel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the Parcel constructor field for field.
        dest.writeInt(position);
        dest.writeString(source);
        dest.writeString(slotId);
        dest.writeString(cid);
        dest.writeInt(op);
        dest.writeInt(page);
        dest.writeInt(index);
        dest.writeString(adType);
        dest.writeString(failedReason);

    }
}
