package com.norvarel.qukan.lib.datasource;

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
import com.norvarel.qukan.lib.datasource.kv.KvDataSource;

/**
 * The key-value store and the database-backed data sources of the app.
 */
public interface IDataSourceModule {

    KvDataSource kv();

    CardItemDataSource cardItem();

    NewsReadDataSource newsRead();

    MainPopDataSource mainPop();

    AppNotifyDataSource appNotify();

    PlayAnimRecordDataSource animPlay();

    WeMediaClickDataSource weMediaClick();

    UserLikeDataSource userLike();

    DataPvDataSource dataPv();

    WebHtmlCacheDataSource webHtmlCache();

    UserActionDataSource userAction();

    H5StorageDataSource h5Storage();

    NewsListDataSource newsCache();

    GDTInstallsDataSource gdtInstalls();

    AppLaunchDataSource appLaunch();

    UserLikeCommentDataSource likeComment();

    HomeFloatFrameDataSource homeFloatFrame();
}
