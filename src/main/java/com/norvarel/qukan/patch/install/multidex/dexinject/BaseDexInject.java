/*
 * Shared reflection and array helpers for the dex-injection strategies. Fields are read and
 * written by name on an explicitly given class. The array helpers build new arrays of the same
 * component type, and the result is stored back into the loader field.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * 公共方法
 *
 */
public abstract class BaseDexInject implements DexInject {

    /**
     * pathList is declared on BaseDexClassLoader, so the same lookup works for both
     * PathClassLoader and DexClassLoader instances.
     */
    protected Object getPathList(Object baseDexClassLoader) throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    protected Object getDexElements(Object pathList) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        // The runtime class of pathList is used, because dexElements is looked up on whatever
        // class the list object actually is.
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    protected Object getField(Object obj, Class<?> cl, String field) throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {

        // getDeclaredField finds only fields declared directly on cl, not inherited ones, so
        // callers must pass the declaring class rather than the object's runtime class.
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    protected void setField(Object obj, Class<?> cl, String field, Object value) throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {

        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, value);
    }

    /**
     * Builds a new array of lhs's component type holding lhs first, then rhs; with lengths 2 and
     * 3, indexes 0-1 copy lhs[0..1] and indexes 2-4 copy rhs[index-2]. An rhs element not
     * assignable to that type makes Array.set throw.
     */
    protected Object combineArray(Object arrayLhs, Object arrayRhs) {
        Class<?> localClass = arrayLhs.getClass().getComponentType();
        int i = Array.getLength(arrayLhs);
        int j = Array.getLength(arrayRhs);
        int k = i + j;
        Object result = Array.newInstance(localClass, k);
        for (int index = 0; index < k; index++) {
            if (index < i) {
                Array.set(result, index, Array.get(arrayLhs, index));
            } else {
                Array.set(result, index, Array.get(arrayRhs, index - i));
            }
        }
        return result;
    }

    /**
     * Returns a copy one slot longer with elem in the last slot; for example, [a, b] plus c gives
     * [a, b, c]. Neither input array is modified.
     */
    protected Object appendArray(Object obj, Object elem) {
        Class<?> componentClass = obj.getClass().getComponentType();
        int length = Array.getLength(obj);

        int newLength = length + 1;
        Object result = Array.newInstance(componentClass, newLength);
        for (int index = 0; index < newLength; index++) {
            if (index < length) {
                Array.set(result, index, Array.get(obj, index));
            } else {
                Array.set(result, index, elem);
            }
        }
        return result;
    }
}
