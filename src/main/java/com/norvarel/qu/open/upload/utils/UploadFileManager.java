package com.norvarel.qu.open.upload.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.framework.http.basic.OkHttpManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads an image for a page, as the user nativeId/token, to the upload server.
 */
public class UploadFileManager {

    /**
     * The system property "wallpaper.server" points it at another host, e.g. a local stand-in.
     */
    private static final String UPLOAD_URL = System.getProperty("wallpaper.server", "https://upload.example") + "/image/upload";

    private final String nativeId;
    private final String token;
    private String biz;
    private DataResultCallback callback;

    public UploadFileManager(Context context, String nativeId, String token) {
        this.nativeId = nativeId;
        this.token = token;
    }

    public void setCallback(DataResultCallback callback) {
        this.callback = callback;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    /**
     * Posts the file as multipart "file" with native_id, token and biz. The callback gets the
     * server's reply with errcode 0, or null with the HTTP status (-1 when no reply came).
     * requestCode, the album request the file came from, is not part of the upload.
     */
    public void uploadFiles(String path, int requestCode) {
        File file = new File(path);
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .addFormDataPart("native_id", nativeId == null ? "" : nativeId)
                .addFormDataPart("token", token == null ? "" : token);
        if (!TextUtils.isEmpty(biz)) {
            body.addFormDataPart("biz", biz);
        }
        Request request = new Request.Builder().url(UPLOAD_URL).post(body.build()).build();
        OkHttpManager.getInstance().getSimpleClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onResult(null, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (response.isSuccessful() && responseBody != null) {
                    onResult(responseBody.string(), 0);
                } else {
                    onResult(null, response.code());
                }
            }
        });
    }

    private void onResult(String result, int errcode) {
        if (callback != null) {
            callback.onResult(result, errcode);
        }
    }

    /**
     * The response handed to the page: errcode 0 with the server's reply as data, or the error.
     */
    public static ResponseItem generatedUploadImageResponse(String result, int errcode) {
        ResponseItem item = new ResponseItem();
        item.errcode = errcode;
        item.errmsg = errcode == 0 ? "" : "上传失败";
        item.data = result;
        return item;
    }

    public interface DataResultCallback {
        void onResult(String result, int errcode);
    }
}
