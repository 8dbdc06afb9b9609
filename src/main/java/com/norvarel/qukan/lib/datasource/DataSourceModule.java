/*
 * A process-wide entry point to local storage. It is a lazily created singleton that keeps a
 * Context and hands out a key-value store plus one wrapper per database table. Each table accessor
 * resolves the database through provideDatabase on every call, so the database name is chosen per
 * call from the current process. A non-main process whose name ends in ":pushservice" gets
 * QK_room_pushservice, and every other process uses QK_room. Callers go through get first, and the
 * Context passed on that first call is the one kept for all later calls.
 */
package com.norvarel.qukan.lib.datasource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;
import com.norvarel.qukan.lib.datasource.db.actions.AppDatabase;
import com.norvarel.qukan.lib.datasource.db.actions.AppLaunchDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.AppNotifyDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.CardItemDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.DataPvDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.GDTInstallsDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.H5StorageDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.HomeFloatFrameDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.MainPopDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.NewsListDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.NewsReadDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.PlayAnimRecordDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.UserActionDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.UserLikeCommentDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.UserLikeDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.WeMediaClickDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.WebHtmlCacheDataSource;
import com.norvarel.qukan.lib.datasource.kv.Kv;
import com.norvarel.qukan.lib.datasource.kv.KvDataSource;

public class DataSourceModule implements IDataSourceModule, Module {

    private static final String TAG = DataSourceModule.class.getName();
    /**
     * Store name passed to Kv.get on every kv() call.
     */
    private static final String KV_NAME = "qk_app";
    /**
     * Value reported by moduleName().
     */
    private static final String NAME = "datasource";

    /**
     * The static singleton holds the Context from the first get() for the rest of the process,
     * which is what the static-field lint warning is about.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataSourceModule INSTANCE;

    private Context context;

    private DataSourceModule(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Each call still passes
     * its argument to checkNotNull, but only the first call's context is stored.
     */
    public static synchronized DataSourceModule get(Context context) {
        Preconditions.checkNotNull(context);
        if (null == INSTANCE) {
            INSTANCE = new DataSourceModule(context);
        }
        return INSTANCE;
    }

    @Override
    public KvDataSource kv() {
        // A new KvDataSource wrapper is built around Kv.get on each call, and no wrapper is cached
        // here.
        return KvDataSource.wrap(
                Kv.get(context, KV_NAME)
        );
    }

    /**
     * Picks the database file name for the calling process and hands it to AppDatabase.get. For
     * example, "com.app:pushservice" gives the suffix "pushservice" and the name
     * "QK_room_pushservice". "com.app:web" gives "web", which falls to the default branch and
     * keeps "QK_room", so that process shares the main process's file.
     */
    private static AppDatabase provideDatabase(Context context) {
        //判断是否主进程
        String dbName = "QK_room";
        boolean isMainProcess = ProcessUtil.runInMainProcess(context);
        if (!isMainProcess) {
            String curProcessName = App.getProcessName(context);
            // An empty or null process name leaves the default name in place.
            if(!TextUtils.isEmpty(curProcessName)) {
                String processName = getProcessNameSuffix(curProcessName);
                if (!TextUtils.isEmpty(processName)) {
                    // Only the listed suffix gets its own file; adding a case here gives another
                    // process a separate database name.
                    switch (processName) {
                        case "pushservice":
                            dbName = "QK_room_" + processName;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return AppDatabase.get(context, dbName);

    }

    @NonNull
    private static String getProcessNameSuffix(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            if (processName.contains(":")) {
                try {
                    int index = processName.lastIndexOf(":");
                    return processName.substring(index + 1, processName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    public CardItemDataSource cardItem() {
        return CardItemDataSource.wrap(provideDatabase(context).cardItemDao());
    }

    @Override
    public NewsReadDataSource newsRead() {
        return NewsReadDataSource.wrap(provideDatabase(context).newsReadDao());
    }

    @Override
    public MainPopDataSource mainPop() {
        return MainPopDataSource.wrap(provideDatabase(context).mainPopDao());
    }

    @Override
    public AppNotifyDataSource appNotify() {
        return AppNotifyDataSource.wrap(provideDatabase(context).appNotifyDao());
    }

    @Override
    public PlayAnimRecordDataSource animPlay() {
        return PlayAnimRecordDataSource.wrap(provideDatabase(context).animPlayRecordDao());
    }

    @Override
    public WeMediaClickDataSource weMediaClick() {
        return WeMediaClickDataSource.wrap(provideDatabase(context).weMediaClickDao());
    }

    @Override
    public UserLikeDataSource userLike() {
        return UserLikeDataSource.wrap(provideDatabase(context).userLikeDao());
    }

    @Override
    public DataPvDataSource dataPv() {
        return DataPvDataSource.wrap(provideDatabase(context).dataPvDao());
    }

    @Override
    public WebHtmlCacheDataSource webHtmlCache() {
        return WebHtmlCacheDataSource.wrap(provideDatabase(context).webHtmlCacheDao());
    }

    @Override
    public UserActionDataSource userAction() {
        return UserActionDataSource.wrap(provideDatabase(context).userActionDao());
    }

    @Override
    public H5StorageDataSource h5Storage() {
        return H5StorageDataSource.wrap(provideDatabase(context).h5StorageDao());
    }

    @Override
    public NewsListDataSource newsCache() {
        return NewsListDataSource.wrap(provideDatabase(context).newsCacheDao());
    }

    @Override
    public GDTInstallsDataSource gdtInstalls() {
        return GDTInstallsDataSource.wrap(provideDatabase(context).gdtInstallsDao());
    }

    @Override
    public AppLaunchDataSource appLaunch() {
        return AppLaunchDataSource.wrap(provideDatabase(context).appLaunchDao());
    }

    @Override
    public UserLikeCommentDataSource likeComment() {
        return UserLikeCommentDataSource.wrap(provideDatabase(context).userLikeCommentDao());
    }

    @Override
    public HomeFloatFrameDataSource homeFloatFrame() {
        return HomeFloatFrameDataSource.wrap(provideDatabase(context).homeFloatFrameDao());
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int moduleVersion() {
        return 1;
    }
}
