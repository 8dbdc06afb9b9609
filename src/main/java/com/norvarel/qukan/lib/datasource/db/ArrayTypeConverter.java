/*
 * Room type converters that store a String[] column as JSON text through Gson and read it back.
 */
package com.norvarel.qukan.lib.datasource.db;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;

public class ArrayTypeConverter {

    @TypeConverter
    public static String fromStringArray(String[] array) {
        // A null array is stored as an empty string, not as JSON null.
        return (array == null) ? "" : new Gson().toJson(array);
    }

    @TypeConverter
    public static String[] strToStringArray(String strArray) {
        try {
            // Any parse failure is printed and turned into a null return.
            return new Gson().fromJson(strArray, String[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
