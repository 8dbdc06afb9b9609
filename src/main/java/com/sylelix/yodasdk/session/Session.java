/*
 * Holds one scene's request state: a cloned Infos, a status code, the stored token, a finished
 * flag and a RetryTask, all created and updated through SessionRegistry.
 */
package com.sylelix.yodasdk.session;

import com.sylelix.yodasdk.report.RetryTask;
import com.sylelix.yodasdk.info.Infos;

public class Session {
    private Infos infos;
    private int status;
    private String result;
    private boolean finished;
    private RetryTask callback;

    public Session(int status, String scene, Infos infos) {
        this.status = status;
        this.finished = false;
        this.callback = new RetryTask();
        if (infos == null) {
            this.infos = null;
        } else {
            // Cloning keeps later changes to the caller's shared Infos out of this session; a null
            // infos stays null.
            this.infos = (Infos) infos.clone();
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return this.result;
    }

    public int getStatus() {
        return this.status;
    }

    public RetryTask getCallback() {
        return this.callback;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Infos getInfos() {
        return this.infos;
    }

    public void setInfos(Infos infos) {
        // Here infos must not be null, since it is cloned without a check.
        this.infos = (Infos) infos.clone();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
