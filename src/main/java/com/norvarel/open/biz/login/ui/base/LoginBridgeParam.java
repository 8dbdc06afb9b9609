package com.norvarel.open.biz.login.ui.base;

import java.io.Serializable;

/**
 * Where a sign-in request comes from, handed to the login page and reported with its events.
 */
public class LoginBridgeParam implements Serializable {

    public String pageFrom = "";
    public String eventFrom = "";
}
