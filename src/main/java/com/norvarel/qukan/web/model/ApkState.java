/*
 * Carries one public int field, apkStatus, with no behaviour.
 */
package com.norvarel.qukan.web.model;

public class ApkState {

    public int apkStatus;

}
