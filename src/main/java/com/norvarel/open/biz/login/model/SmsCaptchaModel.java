package com.norvarel.open.biz.login.model;

/**
 * A sent SMS code; its id goes with the typed code when signing in.
 */
public class SmsCaptchaModel {

    public int id;
}
