/*
 * Process-wide singleton holding six view ids for in-call controls: mute, keypad, speaker, add
 * call, hold and record. Each getter treats -1 as "not assigned yet" and fills the field from
 * View.generateViewId on first read, so later reads return the same id. A setter can replace an
 * id, and setting -1 makes the next getter generate a fresh one. The class is limited to API 23
 * and up.
 */
package com.lanmerio.wallpaper.telshow.tel.ring;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallManager {


    /**
     * The value -1 marks an id that has not been generated; every getter below tests for it.
     */
    private int mMuteId = -1;//静音按键id
    private int mKeyPadId = -1;//拨号键盘id
    private int mSpeakerId = -1;//扩音器id
    private int mAddCallId = -1;//添加电话id
    private int mHoldId = -1;//保持id
    private int mRecordId = -1;//录音id

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class PhoneCallManagerHolder{
        private static final PhoneCallManager INSTANCE = new PhoneCallManager();
    }

    private PhoneCallManager(){

    }

    public static PhoneCallManager getInstance(){
        return PhoneCallManagerHolder.INSTANCE;
    }

    public int getmMuteId() {
        if (mMuteId == -1){
            this.mMuteId = View.generateViewId();
        }
        return mMuteId;
    }

    public void setmMuteId(int mMuteId) {
        this.mMuteId = mMuteId;
    }

    public int getmKeyPadId() {
        if (mKeyPadId == -1){
            mKeyPadId = View.generateViewId();
        }
        return mKeyPadId;
    }

    public void setmKeyPadId(int mKeyPadId) {
        this.mKeyPadId = mKeyPadId;
    }

    public int getmSpeakerId() {
        if (mSpeakerId == -1){
            this.mSpeakerId = View.generateViewId();
        }
        return mSpeakerId;
    }

    public void setmSpeakerId(int mSpeakerId) {
        this.mSpeakerId = mSpeakerId;
    }

    public int getmAddCallId() {
        if (mAddCallId == -1){
            this.mAddCallId = View.generateViewId();
        }
        return mAddCallId;
    }

    public void setmAddCallId(int mAddCallId) {
        this.mAddCallId = mAddCallId;
    }

    public int getmHoldId() {
        if (mHoldId == -1){
            this.mHoldId = View.generateViewId();
        }
        return mHoldId;
    }

    public void setmHoldId(int mHoldId) {
        this.mHoldId = mHoldId;
    }

    public int getmRecordId() {
        if (mRecordId == -1){
            this.mRecordId = View.generateViewId();
        }
        return mRecordId;
    }

    public void setmRecordId(int mRecordId) {
        this.mRecordId = mRecordId;
    }
}
