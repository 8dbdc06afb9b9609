package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * An app downloaded from an ad and waiting to be installed, keyed by its package name.
 */
@Entity(tableName = "gdt_installs")
public class GDTADInstallModel {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "package_name")
    public String packageName = "";

    @ColumnInfo(name = "app_name")
    public String appName;

    @ColumnInfo(name = "file_path")
    public String filePath;

    @ColumnInfo(name = "create_time")
    public long createTime;
}
