/*
 * A process-wide key-value cache reached through a holder-class singleton. The map is static and
 * concurrent, so every caller shares one set of entries. Unlike CommonBuildProps, the typed
 * getters never throw on a type mismatch and return the caller's default instead. Numeric getters
 * all go through getNumber.
 */
package com.norvarel.qukan;

import com.google.gson.internal.Primitives;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonalityConstants {

    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static CommonalityConstants getInstance(){
        return SINGLE.INSTANCE;
    }

    private CommonalityConstants(){
    }

    public void put(String key, Object obj){
        // The backing ConcurrentHashMap rejects null keys and values with NullPointerException.
        cache.put(key, obj);
    }

    public Object getObject(String key){
        return cache.get(key);
    }

    public int getInt(String key, int deft){
        // A stored "3.7" parses to a Double, and intValue truncates it to 3.
        return getNumber(key, deft).intValue();
    }

    public long getLong(String key, long deft){
        return getNumber(key, deft).longValue();
    }

    public double getDouble(String key, double deft){
        return getNumber(key, deft).doubleValue();
    }

    public String getString(String key, String deft){
        Object obj = cache.get(key);
        if(obj == null) return deft;
        // Non-string values such as Integer 5 are ignored, and the default is returned.
        if(!(obj instanceof String)) return deft;
        return (String) obj;
    }

    public boolean getBoolean(String key, boolean deft){
        Object obj = cache.get(key);
        if(obj == null) return deft;
        if(obj instanceof Boolean) return (Boolean) obj;
        if(obj instanceof String) return Boolean.parseBoolean((String) obj);
        return deft;
    }

    public Number getNumber(String key, Number deft){
        Object obj = cache.get(key);
        if(obj == null) return deft;
        // obj.getClass() is already a boxed type here, so this is true for any Number value.
        if(Number.class.isAssignableFrom(Primitives.wrap(obj.getClass()))) return (Number) obj;
        if(obj instanceof String){
            try{
                // DecimalFormat uses the default locale and parses a leading numeric prefix. With
                // an English locale, "1,234" gives 1234 and "12abc" gives 12. A string that does
                // not start with a number throws, and the default is returned.
                DecimalFormat format = new DecimalFormat();
                return format.parse((String) obj);
            }catch(Exception expt){
                return deft;
            }
        }
        return deft;
    }

    private static class SINGLE{
        public static final CommonalityConstants INSTANCE = new CommonalityConstants();
    }

}
