package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.UserActionModel;

import java.util.List;

@Dao
public interface UserActionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(UserActionModel model);

    @Query("SELECT * FROM user_action WHERE create_time >= :createTime AND action = :action")
    List<UserActionModel> load(long createTime, String action);

    /**
     * Rows of this type and content after startId whose count reaches minCount, oldest first, at
     * most limit of them.
     */
    @Query("SELECT * FROM user_action WHERE type = :type AND content = :content AND id > :startId AND count >= :minCount ORDER BY id LIMIT :limit")
    List<UserActionModel> loadOf(String type, String content, long startId, long minCount, long limit);
}
