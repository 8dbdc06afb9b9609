/*
 * Declares a key-based lookup service for A/B values, loaded through flushAbObjectJson and read
 * back as strings, primitives, objects, lists or maps whose element types are given as a Class or
 * a reflective Type.
 */
package com.norvarel.qkbase.supportab;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 配置ab 的服务功能接口
 */
@SdkClass
@QKServiceInterfaceDeclare
public interface ISupportABService {

    /**
     * Supplies a value lazily through value(); no method of this interface takes one.
     */
    public static interface Fallback<T> {
        public T value();
    }

    public void flushAbObjectJson(String abObjectJson);

    public String getString(String key);

    public String getString(String key, String defLog);

    public boolean getBoolean(String key);

    public boolean getBoolean(String key, boolean defLog);

    public int getInt(String key);

    public int getInt(String key, int defLog);

    public long getLong(String key);

    public long getLong(String key, long defLog);

    public <T> T getObject(String key, Class<T> clazz);

    public <T> List<T> getList(String key, Type clazz);

    public <T> List<T> getList(String key, Class<T> clazz);

    public <K, V> Map<K, V> getMap(String key, Type key1, Type key2);

    public <K, V> Map<K, V> getMap(String key, Class<K> key1, Class<V> key2);

    /**
     * Returns another ISupportABService instance; what it shares with this one is left to the
     * implementation.
     */
    public ISupportABService createNewService();
}
