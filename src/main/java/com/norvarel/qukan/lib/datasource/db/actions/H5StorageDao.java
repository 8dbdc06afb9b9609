package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.H5StorageModel;

@Dao
public interface H5StorageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(H5StorageModel model);

    @Query("SELECT storage_value FROM h5_storage WHERE storage_key = :key")
    String load(String key);
}
