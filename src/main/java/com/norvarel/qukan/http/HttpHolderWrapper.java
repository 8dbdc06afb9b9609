/*
 * Handle that can exist before the real HttpHolder does: callers may cancel it at once, and the
 * cancel is replayed on the real holder when setBase attaches it. Until then the status queries
 * rely on the wrapper's own flags, and journal, request and response return null.
 */
package com.norvarel.qukan.http;

import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.framework.http.napi.HttpJournal;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;

public class HttpHolderWrapper implements HttpHolder {
    private HttpHolder base;

    /**
     * Volatile because isCanceled reads it without the lock.
     */
    private volatile boolean canceled;
    private boolean running;

    public synchronized void setBase(HttpHolder base) {
        this.base = base;

        // setBase and abort share the lock, so an abort cannot fall between the assignment and
        // this check; a cancel that came first is applied to the new base at once.
        if (canceled && base != null) {
            base.abort();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public boolean isRunning() {
        // Running needs both the flag set by setRunning and, once a base is attached, that base
        // still running.
        return running && (base == null || base.isRunning());
    }

    @Override
    public boolean isCanceled() {
        return canceled || (base != null && base.isCanceled());
    }

    @Override
    public synchronized void abort() {
        if (this.base != null) {
            this.base.abort();
        }

        canceled = true;
    }


    @Override
    public HttpJournal journal() {
        return this.base == null ? null : this.base.journal();
    }

    @Override
    public HttpRequest request() {
        return this.base == null ? null : this.base.request();
    }

    @Override
    public HttpResponse response() {
        return this.base == null ? null : this.base.response();
    }

}
