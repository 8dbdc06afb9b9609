package com.norvarel.qukan.mvp;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A page's data: a status and observers told about data and status changes.
 */
public interface Model {

    @ModelStatus.Constraint
    int getStatus();

    boolean isRestored();

    void setRestored();

    void registerModelObserver(ModelObserver observer);

    void unregisterModelObserver(ModelObserver observer);

    interface ModelObserver {
        void onDataChanged(ModelChangeEvent event);

        void onStatusChanged(ModelStatusChangeEvent event);
    }

    /**
     * Status codes as the presenter shows them: INVALID closes the page, EMPTY/LOADING/
     * SERVER_ERROR/NET_ERROR show a tip, NORMAL shows the content; 11 and 15-17 leave the
     * screen as it is.
     */
    interface ModelStatus {
        int INVALID = 0;
        int EMPTY = 1;
        int NORMAL = 2;
        int LOADING = 12;
        int SERVER_ERROR = 13;
        int NET_ERROR = 14;

        @IntDef({INVALID, EMPTY, NORMAL, 11, LOADING, SERVER_ERROR, NET_ERROR, 15, 16, 17})
        @Retention(RetentionPolicy.SOURCE)
        @interface Constraint {
        }
    }

    class ModelChangeEvent {
        public final long time;
        public final int code;
        public final String action;

        public ModelChangeEvent(long time, int code, String action) {
            this.time = time;
            this.code = code;
            this.action = action;
        }
    }

    class ModelStatusChangeEvent {
        public final int oldStatus;
        public final int newStatus;

        public ModelStatusChangeEvent(int oldStatus, int newStatus) {
            this.oldStatus = oldStatus;
            this.newStatus = newStatus;
        }
    }
}
