package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A key and value stored by a web page through the JS bridge.
 */
@Entity(tableName = "h5_storage")
public class H5StorageModel {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "storage_key")
    public String key = "";

    @ColumnInfo(name = "storage_value")
    public String value;
}
