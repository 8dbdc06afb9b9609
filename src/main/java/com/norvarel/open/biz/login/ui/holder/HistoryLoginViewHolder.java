package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.open.biz.login.model.HistoryLoginModel;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.open.biz.login.ui.util.ReportUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Accounts signed in before on this device, one row each ("nickname 138****5678"); a tap opens
 * the page of the way that account used.
 */
public class HistoryLoginViewHolder implements BaseLoginViewHolder {

    private static final String PAGE = "/login/history";

    private final Context context;
    private final OnLoginClickListener onLoginClickListener;
    private final List<HistoryLoginModel.ListBean> list;
    private final String historyWarning;
    private final TextView tvWarning;
    private final LinearLayout llList;

    public HistoryLoginViewHolder(Context context, View view, OnLoginClickListener listener,
                                  List<HistoryLoginModel.ListBean> list, String historyWarning) {
        this.context = context;
        this.onLoginClickListener = listener;
        this.list = list;
        this.historyWarning = historyWarning;
        tvWarning = view.findViewById(R.id.tv_history_warning);
        llList = view.findViewById(R.id.ll_history_list);
    }

    @Override
    public void init() {
        if (!TextUtils.isEmpty(historyWarning)) {
            tvWarning.setText(historyWarning);
            tvWarning.setVisibility(View.VISIBLE);
        } else {
            tvWarning.setVisibility(View.GONE);
        }
        llList.removeAllViews();
        if (list == null) {
            return;
        }
        for (HistoryLoginModel.ListBean bean : list) {
            TextView row = new TextView(context);
            row.setText(bean.nickname + " " + mask(bean.telephone));
            row.setOnClickListener(v -> {
                ReportUtil.report(PAGE, "history_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                if (onLoginClickListener != null) {
                    int way = Arrays.asList(LoginPagerAdapter.LOGIN_WAY_NAME).indexOf(bean.loginWay);
                    onLoginClickListener.onChangeLoginWay(way < 0 ? LoginPagerAdapter.PHONE_NUMBER_LOGIN_WAY : way);
                }
            });
            llList.addView(row);
        }
    }

    private static String mask(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void selected() {
        ReportUtil.report(PAGE, "view_page", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
    }

    @Override
    public void release() {
    }
}
