package com.norvarel.open.biz.login.model;

import java.util.List;

/**
 * Accounts signed in before on this device.
 */
public class HistoryLoginModel {

    public List<ListBean> list;

    public static class ListBean {
        public String nickname;
        public String telephone;
        /**
         * Way the account signed in, one of LoginPagerAdapter.LOGIN_WAY_NAME.
         */
        public String loginWay;
    }
}
