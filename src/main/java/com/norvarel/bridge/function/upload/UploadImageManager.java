/*
 * Handles the two callbacks of an image-upload flow. The permission result either opens the album
 * or returns an error item. The album result resolves the picked image to a file path and uploads
 * it. The upload outcome goes to the handler in UploadImageInfo, and a code of -1 is sent there
 * when no image path can be resolved.
 */
package com.norvarel.bridge.function.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.qu.open.upload.utils.AlbumUtils;
import com.norvarel.qu.open.upload.utils.FileUtils;
import com.norvarel.qu.open.upload.utils.UploadFileManager;

public class UploadImageManager {


    public static final int PARAMS_ERROR = 1000;

    public static final int REQUEST_ALBUM_PERMISSION = 100;

    public static final int PARAMS_FOTMAT_ERROR = 1001;

    public static final int WEB_VIEW_ACTIVITY_NOT_EXSISTS = 1002;

    /**
     * 系统权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static ResponseItem onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                          @NonNull int[] grantResults) {
        // Other request codes are not handled and give null.
        if (requestCode == REQUEST_ALBUM_PERMISSION) {
            boolean isGranted = true;
            // A single denied permission fails the request; an empty results array leaves
            // isGranted true and opens the album.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            // When access is granted null is returned, so only a denial produces a response item,
            // with errcode 100.
            if (isGranted) {
                // 已授权，打开相册
                AlbumUtils.doOpenAlbum(activity, 1000);
            } else {
                // 授权失败
                // 回调用户
                ResponseItem responseItem = new ResponseItem();
                responseItem.errcode = 100;
                responseItem.errmsg = "用户未授权相机权限";
                return responseItem;
            }
        }
        return null;
    }

    public static void parseActivityAlbumResult(Context context, Intent data, int requestCode, UploadImageInfo uploadImageInfo) {
        if (data != null) {
            Uri uri = data.getData();
            // Tries one path resolver and falls back to a second when the first gives null; the
            // method reports -1 only if both fail.
            String strUri = FileUtils.getPathFromUri(uri, context);

            if (strUri == null) {
                strUri = FileUtils.getImageAbsolutePath(uri, context);
            }

            if (strUri != null) {
                UploadFileManager uploadFileManager = new UploadFileManager(context, uploadImageInfo.nativeId, uploadImageInfo.token);
                uploadFileManager.setCallback(new UploadFileManager.DataResultCallback() {
                    @Override
                    public void onResult(String result, int errcode) {
                        // Runs when UploadFileManager reports back and passes its result string
                        // and error code to the page's handler.
                        if (uploadImageInfo != null) {
                            uploadImageInfo.handler.complete(UploadFileManager.generatedUploadImageResponse(result, errcode));
                        }
                    }
                });
                uploadFileManager.setBiz(uploadImageInfo.biz);
                uploadFileManager.uploadFiles(strUri, requestCode);
                // Returning here keeps the -1 failure below from being sent after an upload has
                // started.
                return;
            }
        }

        if (uploadImageInfo != null) {
            uploadImageInfo.handler.complete(UploadFileManager.generatedUploadImageResponse(null, -1));
        }
    }
}
