package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.CardItemModel;

import java.util.List;

@Dao
public abstract class CardItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(CardItemModel cardItem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> addCardItems(List<CardItemModel> cardItems);

    @Delete
    public abstract int deleteCardItem(CardItemModel cardItem);

    @Query("DELETE FROM card_list;")
    public abstract int clearTable();

    @Query("DELETE FROM card_list WHERE member_id = :uid ;")
    public abstract int clearUser(String uid);

    @Query("SELECT * FROM card_list WHERE start_time <= :currentTimestamp AND end_time >= :currentTimestamp ;")
    public abstract List<CardItemModel> loadCardItemsLiveDuringTimestamp(long currentTimestamp);

    @Query("SELECT * FROM card_list WHERE start_time <= :currentTimestamp AND end_time >= :currentTimestamp AND member_id = :uid ;")
    public abstract List<CardItemModel> loadCardItemsLiveDuringTimestampWithMemberId(String uid, long currentTimestamp);
}
