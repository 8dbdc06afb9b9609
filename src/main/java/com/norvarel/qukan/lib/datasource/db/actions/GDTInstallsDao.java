package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.GDTADInstallModel;

import java.util.List;

@Dao
public interface GDTInstallsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAppToInstall(GDTADInstallModel model);

    @Delete
    int delete(GDTADInstallModel model);

    @Query("SELECT * FROM gdt_installs")
    List<GDTADInstallModel> all();

    @Query("SELECT * FROM gdt_installs WHERE package_name = :packageName")
    GDTADInstallModel load(String packageName);

    @Query("SELECT count(*) FROM gdt_installs")
    int count();
}
