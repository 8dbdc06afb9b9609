// Stand-in for the WeChat sign-in answer page of the account SDK (WeChat's SDK is not to be had):
// no answer arrives, so the page closes at once.
package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives WeChat's answer to a sign-in request. The WeChat SDK is not part of this build, so no
 * answer can arrive and the page closes at once.
 */
public class LoginWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
