package com.lanmerio.wallpaper.shell.wxapi;

import com.norvarel.open.biz.login.activity.LoginWXEntryActivity;

/**
 * 微信结果回调处理
 *
 */

public class WXEntryActivity extends LoginWXEntryActivity {
}
