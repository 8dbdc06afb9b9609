package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

/**
 * Implementation of AppDatabase in the form Room's annotation processor generates, written by hand
 * because no processor runs in this build. The schema follows the entities and the SQL of the
 * generated DAOs. Version 1 has no migrations.
 */
public class AppDatabase_Impl extends AppDatabase {

    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `card_list` (`member_id` TEXT NOT NULL, `aid` TEXT NOT NULL, `url` TEXT, `pic` TEXT, `card_position` TEXT, `start_time` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `locale_count` INTEGER NOT NULL, `max_count` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `card_condition` TEXT, PRIMARY KEY(`member_id`, `aid`))",
            "CREATE TABLE IF NOT EXISTS `news_read` (`id` TEXT NOT NULL, `read_time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `main_pop` (`id` TEXT NOT NULL, `show_count` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `app_notify` (`id` TEXT NOT NULL, `show_count` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `play_anim_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scene` TEXT, `play_time` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `we_media_click` (`id` INTEGER NOT NULL, `click_count` INTEGER NOT NULL, `last_click_time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `like_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `member_id` TEXT, `content_id` TEXT)",
            "CREATE TABLE IF NOT EXISTS `data_pv` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `member_id` TEXT, `page_source` INTEGER NOT NULL, `content_id` TEXT, `menu_id` TEXT, `create_time` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `web_html_cache` (`url` TEXT NOT NULL, `html` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `user_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `action` TEXT, `content` TEXT, `count` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `h5_storage` (`storage_key` TEXT NOT NULL, `storage_value` TEXT, PRIMARY KEY(`storage_key`))",
            "CREATE TABLE IF NOT EXISTS `news_list_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` TEXT, `is_video` INTEGER NOT NULL, `content` TEXT, `save_time` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `gdt_installs` (`package_name` TEXT NOT NULL, `app_name` TEXT, `file_path` TEXT, `create_time` INTEGER NOT NULL, PRIMARY KEY(`package_name`))",
            "CREATE TABLE IF NOT EXISTS `app_launch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `member_id` TEXT, `launch_time` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `user_like_comment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `member_id` TEXT, `content_id` TEXT, `comment_id` TEXT)",
            "CREATE TABLE IF NOT EXISTS `home_float_frame_click` (`id` TEXT NOT NULL, `click_count` INTEGER NOT NULL, `click_time` TEXT, PRIMARY KEY(`id`))",
    };

    private static final String[] TABLES = {
            "card_list",
            "news_read",
            "main_pop",
            "app_notify",
            "play_anim_record",
            "we_media_click",
            "like_list",
            "data_pv",
            "web_html_cache",
            "user_action",
            "h5_storage",
            "news_list_cache",
            "gdt_installs",
            "app_launch",
            "user_like_comment",
            "home_float_frame_click"
    };

    private volatile CardItemDao _cardItemDao;
    private volatile NewsReadDao _newsReadDao;
    private volatile MainPopDao _mainPopDao;
    private volatile AppNotifyDao _appNotifyDao;
    private volatile PlayAnimRecordDao _playAnimRecordDao;
    private volatile WeMediaClickDao _weMediaClickDao;
    private volatile UserLikeDao _userLikeDao;
    private volatile DataPvDao _dataPvDao;
    private volatile WebHtmlCacheDao _webHtmlCacheDao;
    private volatile UserActionDao _userActionDao;
    private volatile H5StorageDao _h5StorageDao;
    private volatile NewsListDao _newsListDao;
    private volatile GDTInstallsDao _gDTInstallsDao;
    private volatile AppLaunchDao _appLaunchDao;
    private volatile UserLikeCommentDao _userLikeCommentDao;
    private volatile HomeFloatFrameDao _homeFloatFrameDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                for (String _sql : CREATE_TABLES) {
                    _db.execSQL(_sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                for (String _table : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Only a migration calls this, and version 1 has none.
            }
        }, "9dfe75086e9939584eb27a318d8f905d", "9dfe75086e9939584eb27a318d8f905d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String _table : TABLES) {
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CardItemDao cardItemDao() {
        if (_cardItemDao != null) {
            return _cardItemDao;
        } else {
            synchronized (this) {
                if (_cardItemDao == null) {
                    _cardItemDao = new CardItemDao_Impl(this);
                }
                return _cardItemDao;
            }
        }
    }

    @Override
    public NewsReadDao newsReadDao() {
        if (_newsReadDao != null) {
            return _newsReadDao;
        } else {
            synchronized (this) {
                if (_newsReadDao == null) {
                    _newsReadDao = new NewsReadDao_Impl(this);
                }
                return _newsReadDao;
            }
        }
    }

    @Override
    public MainPopDao mainPopDao() {
        if (_mainPopDao != null) {
            return _mainPopDao;
        } else {
            synchronized (this) {
                if (_mainPopDao == null) {
                    _mainPopDao = new MainPopDao_Impl(this);
                }
                return _mainPopDao;
            }
        }
    }

    @Override
    public AppNotifyDao appNotifyDao() {
        if (_appNotifyDao != null) {
            return _appNotifyDao;
        } else {
            synchronized (this) {
                if (_appNotifyDao == null) {
                    _appNotifyDao = new AppNotifyDao_Impl(this);
                }
                return _appNotifyDao;
            }
        }
    }

    @Override
    public PlayAnimRecordDao animPlayRecordDao() {
        if (_playAnimRecordDao != null) {
            return _playAnimRecordDao;
        } else {
            synchronized (this) {
                if (_playAnimRecordDao == null) {
                    _playAnimRecordDao = new PlayAnimRecordDao_Impl(this);
                }
                return _playAnimRecordDao;
            }
        }
    }

    @Override
    public WeMediaClickDao weMediaClickDao() {
        if (_weMediaClickDao != null) {
            return _weMediaClickDao;
        } else {
            synchronized (this) {
                if (_weMediaClickDao == null) {
                    _weMediaClickDao = new WeMediaClickDao_Impl(this);
                }
                return _weMediaClickDao;
            }
        }
    }

    @Override
    public UserLikeDao userLikeDao() {
        if (_userLikeDao != null) {
            return _userLikeDao;
        } else {
            synchronized (this) {
                if (_userLikeDao == null) {
                    _userLikeDao = new UserLikeDao_Impl(this);
                }
                return _userLikeDao;
            }
        }
    }

    @Override
    public DataPvDao dataPvDao() {
        if (_dataPvDao != null) {
            return _dataPvDao;
        } else {
            synchronized (this) {
                if (_dataPvDao == null) {
                    _dataPvDao = new DataPvDao_Impl(this);
                }
                return _dataPvDao;
            }
        }
    }

    @Override
    public WebHtmlCacheDao webHtmlCacheDao() {
        if (_webHtmlCacheDao != null) {
            return _webHtmlCacheDao;
        } else {
            synchronized (this) {
                if (_webHtmlCacheDao == null) {
                    _webHtmlCacheDao = new WebHtmlCacheDao_Impl(this);
                }
                return _webHtmlCacheDao;
            }
        }
    }

    @Override
    public UserActionDao userActionDao() {
        if (_userActionDao != null) {
            return _userActionDao;
        } else {
            synchronized (this) {
                if (_userActionDao == null) {
                    _userActionDao = new UserActionDao_Impl(this);
                }
                return _userActionDao;
            }
        }
    }

    @Override
    public H5StorageDao h5StorageDao() {
        if (_h5StorageDao != null) {
            return _h5StorageDao;
        } else {
            synchronized (this) {
                if (_h5StorageDao == null) {
                    _h5StorageDao = new H5StorageDao_Impl(this);
                }
                return _h5StorageDao;
            }
        }
    }

    @Override
    public NewsListDao newsCacheDao() {
        if (_newsListDao != null) {
            return _newsListDao;
        } else {
            synchronized (this) {
                if (_newsListDao == null) {
                    _newsListDao = new NewsListDao_Impl(this);
                }
                return _newsListDao;
            }
        }
    }

    @Override
    public GDTInstallsDao gdtInstallsDao() {
        if (_gDTInstallsDao != null) {
            return _gDTInstallsDao;
        } else {
            synchronized (this) {
                if (_gDTInstallsDao == null) {
                    _gDTInstallsDao = new GDTInstallsDao_Impl(this);
                }
                return _gDTInstallsDao;
            }
        }
    }

    @Override
    public AppLaunchDao appLaunchDao() {
        if (_appLaunchDao != null) {
            return _appLaunchDao;
        } else {
            synchronized (this) {
                if (_appLaunchDao == null) {
                    _appLaunchDao = new AppLaunchDao_Impl(this);
                }
                return _appLaunchDao;
            }
        }
    }

    @Override
    public UserLikeCommentDao userLikeCommentDao() {
        if (_userLikeCommentDao != null) {
            return _userLikeCommentDao;
        } else {
            synchronized (this) {
                if (_userLikeCommentDao == null) {
                    _userLikeCommentDao = new UserLikeCommentDao_Impl(this);
                }
                return _userLikeCommentDao;
            }
        }
    }

    @Override
    public HomeFloatFrameDao homeFloatFrameDao() {
        if (_homeFloatFrameDao != null) {
            return _homeFloatFrameDao;
        } else {
            synchronized (this) {
                if (_homeFloatFrameDao == null) {
                    _homeFloatFrameDao = new HomeFloatFrameDao_Impl(this);
                }
                return _homeFloatFrameDao;
            }
        }
    }
}
