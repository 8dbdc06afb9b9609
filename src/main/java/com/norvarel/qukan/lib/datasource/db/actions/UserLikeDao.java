package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.UserLikeModel;

@Dao
public abstract class UserLikeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(UserLikeModel model);

    @Query("select count(*) > 0  from like_list where member_id = :memberId and content_id = :contentId;")
    public abstract boolean isUserLike(String memberId, String contentId);
}
