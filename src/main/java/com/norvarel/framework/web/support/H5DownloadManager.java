/*
 * Handles file downloads started from a web page: an optional confirmation dialog, then one of the
 * routes chosen by model. The public download checks its inputs, then either asks the user or goes
 * straight to the package-private dispatcher. The dispatcher sends the URL to another app by
 * intent or queues it with the system DownloadManager. For APK downloads on the system route, a
 * broadcast receiver waits for that task to finish and opens the package installer on the
 * downloaded file.
 */
package com.norvarel.framework.web.support;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.MsgUtil;

public class H5DownloadManager {

    /**
     * @see Intent#ACTION_VIEW
     */
    public static final int DL_INTENT = 0;


    /**
     * @see android.app.DownloadManager
     */
    public static final int DL_SYSTEM = 1;


    /**
     * download in app
     */
    public static final int DL_APP = 2;


    /**
     * @param context context
     * @param model 0:call intent, 1:call android DownloadManager, 2:DIY DownloadManager
     * @param confirm confirm
     */
    public static void download(final Context context, final int model, boolean confirm, final String url,
                                final String userAgent, final String contentDisposition,
                                final String mimeType, long contentLength) {

        // Confirmation needs an Activity to host the dialog, so a non-Activity context with
        // confirm set does nothing; without confirm any context is accepted.
        if (context == null || confirm && !(context instanceof Activity)) {
            return;
        }

        // A length of zero or less stops the download here as well, so an unknown length never
        // starts one.
        if (TextUtils.isEmpty(url) || contentLength <= 0) {
            return;
        }

        if (confirm) {
            // The message shows the URL and the size from getResourceSize; for example, 1536 bytes
            // reads "1.50 KB".
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("乐读下载")
                    .setMessage(String.format("确定下载 %s， 共%s ？", url, getResourceSize(contentLength)))
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling also finishes the host Activity, not just the dialog.
                            if (context != null && context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    })
                    .setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The confirmed path reaches the same dispatcher as the unconfirmed
                            // one.
                            download(context, model, url, userAgent, contentDisposition, mimeType, contentLength);
                        }
                    })
                    .show();

            // Button colours are set after show(), because AlertDialog creates its buttons only
            // when shown and getButton returns null before that.
            Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positive.setTextColor(Color.parseColor("#17af91"));

            Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negative.setTextColor(Color.parseColor("#999999"));
        } else {
            download(context, model, url, userAgent, contentDisposition, mimeType, contentLength);
        }


    }

    /**
     * download (call intent, use system downloadManager and diy downloadManager)
     *
     * @param context            context
     * @param model              0:call intent, 1:call android DownloadManager, 2:DIY DownloadManager
     * @param url                url
     * @param userAgent          userAgent
     * @param contentDisposition contentDisposition
     * @param mimeType           mimeType
     * @param contentLength      contentLength
     */
    static void download(Context context, int model, String url, String userAgent,
                         String contentDisposition, String mimeType, long contentLength) {

        // Any model other than the three constants falls through, and nothing happens.
        switch (model) {
            case DL_INTENT:
                downloadIntent(context, url, userAgent, contentDisposition, mimeType, contentLength);
                break;
            case DL_SYSTEM:
                downloadSystem(context, url, userAgent, contentDisposition, mimeType, contentLength);
                break;
            case DL_APP:
                downloadApp(context, url, userAgent, contentDisposition, mimeType, contentLength);
                break;
            default:
                break;
        }
    }

    /**
     * download with Android Intent
     *
     * @param context            context
     * @param url                url
     * @param userAgent          userAgent
     * @param contentDisposition contentDisposition
     * @param mimeType           mimeType
     * @param contentLength      contentLength
     */
    static void downloadIntent(Context context, String url, String userAgent,
                               String contentDisposition, String mimeType, long contentLength) {
        try {
            // Another app handles the URL; if no activity accepts it, the exception is caught and
            // a toast is shown instead.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception ignore) {
            MsgUtil.shortToast("找不到相应的下载工具");
        }
    }

    /**
     * download with System DownloadManager
     *
     * @param context            context
     * @param url                url
     * @param userAgent          userAgent
     * @param contentDisposition contentDisposition
     * @param mimeType           mimeType
     * @param contentLength      contentLength
     */
    static void downloadSystem(Context context, String url, String userAgent,
                               String contentDisposition, String mimeType, long contentLength) {

        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The file goes to the app-specific external "downloads" folder under the name from
            // getFileName.
            request.setDestinationInExternalFilesDir(context, "downloads", getFileName(url));
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            long taskId = downloadManager.enqueue(request);

            // Only APKs get a completion listener; other types simply stay in the downloads
            // folder.
            if (TextUtils.equals("application/vnd.android.package-archive", mimeType)) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }

                        // The broadcast fires for every download, so any id other than this taskId
                        // is ignored; -1 is the fallback when the extra is missing.
                        long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (taskId != completeId) {
                            return;
                        }

                        String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            Cursor cursor = null;
                            try {
                                cursor = downloadManager
                                        .query(new DownloadManager.Query().setFilterById(taskId));

                                // The status is read back because the completion broadcast also
                                // fires for failed downloads; the install runs only on
                                // STATUS_SUCCESSFUL.
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    int status = cursor.getInt(columnIndex);
                                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(taskId);
                                        installApk(context, downloadFileUri);
                                    }
                                }
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            } finally {
                                // The cursor is closed on every path, including when the query or
                                // the install throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                };

                // Registered on the application context, so the receiver keeps working after the
                // Activity that started the download is gone.
                context.getApplicationContext().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static void installApk(Context context, Uri uri) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context here can be the receiver's context rather
            // than an Activity; the grant flags let the installer open the content URI that
            // DownloadManager returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get filename
     *
     * @param url url
     * @return file name
     */
    static String getFileName(String url) {
        // An MD5 of the current time is the fallback name when the URL is empty or has no slash.
        String fileName = MD5Utils.getMD5Code(String.valueOf(System.currentTimeMillis()));

        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                fileName = url.substring(index + 1, url.length());
            }
        }

        return fileName;
    }

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches GB, then formats it with
     * two decimals. For example, 5242880 gives "5.00 MB", and anything of 1024 GB or more stays in
     * GB, such as "2048.00 GB".
     */
    static String getResourceSize(float value) {

        int index = 0;
        final String[] sizeUnits = new String[]{"B", "KB", "MB", "GB"};

        while (value >= 1024) {
            if (index + 1 >= sizeUnits.length) {
                break;
            }
            value = value / 1024;
            index++;
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        return String.format("%.2f %s", value, sizeUnits[index]);
    }

    static void downloadApp(Context context, String url, String userAgent,
                            String contentDisposition, String mimeType, long contentLength) {
    }
}
