package com.sylelix.yodasdk.report;

import com.sylelix.yodasdk.utils.thread.ThreadPools;

public class RetryTask {
    private UploadRequest uploader;
    private int           retryCount = 0;
    private boolean       armed      = false;

    public void setUploader(UploadRequest uploader) {
        this.uploader = uploader;
        this.armed = uploader != null;
    }

    public boolean retry() {
        if (!armed) {
            return false;
        }
        retryCount++;
        if (retryCount > 3) {
            return false;
        }
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                uploader.send();
            }
        });
        return true;
    }
}
