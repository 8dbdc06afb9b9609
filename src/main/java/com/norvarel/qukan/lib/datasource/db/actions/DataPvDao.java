package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.DataPvModel;

@Dao
public interface DataPvDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DataPvModel model);

    @Query("SELECT count(*) > 0 FROM data_pv WHERE member_id = :memberId AND page_source = :pageSource AND content_id = :contentId AND menu_id = :menuId")
    boolean exist(String memberId, int pageSource, String contentId, String menuId);

    @Query("DELETE FROM data_pv WHERE create_time < :time")
    int deleteItemsBefore(long time);
}
