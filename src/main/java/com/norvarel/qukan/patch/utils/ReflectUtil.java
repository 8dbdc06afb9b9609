package com.norvarel.qukan.patch.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Reflection on hidden fields and methods, searched up the class hierarchy and made accessible.
 * The expand/reduce pairs put patch entries in front of the original ones and take them off the
 * front again, so patched classes and libraries win the lookup.
 */
public class ReflectUtil {

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    public static Object getValue(Object instance, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        return findField(instance, fieldName).get(instance);
    }

    /**
     * Sets a field declared by the given class.
     */
    public static void setField(Class<?> clazz, Object instance, String fieldName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(instance, value);
    }

    /**
     * Replaces the array field with extraElements followed by its old elements.
     */
    public static void expandFieldArray(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        Object[] original = (Object[]) field.get(instance);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                extraElements.length + original.length);
        System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
        System.arraycopy(original, 0, combined, extraElements.length, original.length);
        field.set(instance, combined);
    }

    /**
     * Puts extraElements at the head of the list field.
     */
    @SuppressWarnings("unchecked")
    public static void expandFieldList(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        List<Object> list = (List<Object>) findField(instance, fieldName).get(instance);
        list.addAll(0, Arrays.asList(extraElements));
    }

    /**
     * Drops the first count elements of the array field.
     */
    public static void reduceFieldArray(Object instance, String fieldName, int count)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        Object[] original = (Object[]) field.get(instance);
        Object[] reduced = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length - count);
        System.arraycopy(original, count, reduced, 0, reduced.length);
        field.set(instance, reduced);
    }

    /**
     * Drops the first count elements of the list field.
     */
    @SuppressWarnings("unchecked")
    public static void reduceFieldList(Object instance, String fieldName, int count)
            throws NoSuchFieldException, IllegalAccessException {
        List<Object> list = (List<Object>) findField(instance, fieldName).get(instance);
        list.subList(0, count).clear();
    }
}
