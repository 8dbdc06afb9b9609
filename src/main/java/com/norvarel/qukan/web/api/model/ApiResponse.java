package com.norvarel.qukan.web.api.model;

import com.norvarel.qukan.web.model.CallbackResult;
import com.norvarel.qukan.web.model.DownLoadResponseItem;

/**
 * 返回数据对象: the data of the responses sent back to the page, one class per shape. Field
 * names are the JSON keys the page reads.
 */
public class ApiResponse {

    public static class BooleanResult {
        public boolean result;

        public BooleanResult(boolean result) {
            this.result = result;
        }
    }

    public static class StringResult {
        public String result;

        public StringResult(String result) {
            this.result = result;
        }
    }

    public static class IntegerResult {
        public int result;

        public IntegerResult(int result) {
            this.result = result;
        }
    }

    //本地存储读取结果
    public static class LocalResult {
        public String value;

        public LocalResult(String value) {
            this.value = value;
        }
    }

    public static class StatusResult {
        public int status;

        public StatusResult(int status) {
            this.status = status;
        }
    }

    public static class LikeResult {
        public boolean isLike;

        public LikeResult(boolean isLike) {
            this.isLike = isLike;
        }
    }

    public static class TKResult {
        public String tk;

        public TKResult(String tk) {
            this.tk = tk;
        }
    }

    public static class DangerResult {
        public boolean isDanger;

        public DangerResult(boolean isDanger) {
            this.isDanger = isDanger;
        }
    }

    public static class DistinctIdResult {
        public String distinctId;

        public DistinctIdResult(String distinctId) {
            this.distinctId = distinctId;
        }
    }

    //分享结果
    public static class ShareResult {
        public int status;
        public String msg;

        public ShareResult(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class CallbackModelResult {
        public CallbackResult result;

        public CallbackModelResult(CallbackResult result) {
            this.result = result;
        }
    }

    //下载进度
    public static class downLoadResponseItemResult {
        public DownLoadResponseItem result;

        public downLoadResponseItemResult(DownLoadResponseItem result) {
            this.result = result;
        }
    }

    public static class AuthTypesResult {
    }

    public static class LocalContacts {
    }
}
