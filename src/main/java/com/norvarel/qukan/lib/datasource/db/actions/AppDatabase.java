package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.norvarel.qukan.lib.datasource.db.entities.AppLaunchModel;
import com.norvarel.qukan.lib.datasource.db.entities.AppNotifyModel;
import com.norvarel.qukan.lib.datasource.db.entities.CardItemModel;
import com.norvarel.qukan.lib.datasource.db.entities.DataPvModel;
import com.norvarel.qukan.lib.datasource.db.entities.DbNewsListModel;
import com.norvarel.qukan.lib.datasource.db.entities.GDTADInstallModel;
import com.norvarel.qukan.lib.datasource.db.entities.H5StorageModel;
import com.norvarel.qukan.lib.datasource.db.entities.HomeFloatFrameModel;
import com.norvarel.qukan.lib.datasource.db.entities.MainPopModel;
import com.norvarel.qukan.lib.datasource.db.entities.NewsReadModel;
import com.norvarel.qukan.lib.datasource.db.entities.PlayAnimRecordModel;
import com.norvarel.qukan.lib.datasource.db.entities.UserActionModel;
import com.norvarel.qukan.lib.datasource.db.entities.UserLikeCommentModel;
import com.norvarel.qukan.lib.datasource.db.entities.UserLikeModel;
import com.norvarel.qukan.lib.datasource.db.entities.WeMediaClickModel;
import com.norvarel.qukan.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The Room database of the app. Room finds the implementation, AppDatabase_Impl, by name.
 */
@Database(entities = {
        CardItemModel.class, NewsReadModel.class, MainPopModel.class, AppNotifyModel.class,
        PlayAnimRecordModel.class, WeMediaClickModel.class, UserLikeModel.class, DataPvModel.class,
        WebHtmlCacheModel.class, UserActionModel.class, H5StorageModel.class, DbNewsListModel.class,
        GDTADInstallModel.class, AppLaunchModel.class, UserLikeCommentModel.class,
        HomeFloatFrameModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    /**
     * One open database per file name, so repeated lookups share it.
     */
    private static final Map<String, AppDatabase> INSTANCES = new HashMap<>();

    public static synchronized AppDatabase get(Context context, String dbName) {
        AppDatabase database = INSTANCES.get(dbName);
        if (database == null) {
            database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, dbName).build();
            INSTANCES.put(dbName, database);
        }
        return database;
    }

    public abstract CardItemDao cardItemDao();

    public abstract NewsReadDao newsReadDao();

    public abstract MainPopDao mainPopDao();

    public abstract AppNotifyDao appNotifyDao();

    public abstract PlayAnimRecordDao animPlayRecordDao();

    public abstract WeMediaClickDao weMediaClickDao();

    public abstract UserLikeDao userLikeDao();

    public abstract DataPvDao dataPvDao();

    public abstract WebHtmlCacheDao webHtmlCacheDao();

    public abstract UserActionDao userActionDao();

    public abstract H5StorageDao h5StorageDao();

    public abstract NewsListDao newsCacheDao();

    public abstract GDTInstallsDao gdtInstallsDao();

    public abstract AppLaunchDao appLaunchDao();

    public abstract UserLikeCommentDao userLikeCommentDao();

    public abstract HomeFloatFrameDao homeFloatFrameDao();
}
