package com.norvarel.qukan.lib;

import android.content.Context;

import com.norvarel.framework.http.napi.INAPIModule;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.qukan.lib.account.IAccountModule;
import com.norvarel.qukan.lib.datasource.DataSourceModule;
import com.norvarel.qukan.lib.datasource.IDataSourceModule;

/**
 * Entry points to the shared library modules: HTTP, account and local data.
 */
public class Modules {

    private Modules() {
    }

    public static INAPIModule napi() {
        return NAPIModule.napi();
    }

    public static IAccountModule account() {
        return IAccountModule.get();
    }

    public static IDataSourceModule dataSource(Context context) {
        return DataSourceModule.get(context);
    }
}
