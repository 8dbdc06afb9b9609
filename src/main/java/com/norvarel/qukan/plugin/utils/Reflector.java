package com.norvarel.qukan.plugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fluent access to hidden fields and methods: pick a type (on) or an object (with), then a field
 * or method, then get/set/call. Members are searched up the class hierarchy and made accessible.
 */
public class Reflector {

    protected Class<?> mType;
    protected Object mCaller;
    protected Field mField;
    protected Method mMethod;

    public static class ReflectedException extends Exception {

        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static Reflector on(String className) throws ReflectedException {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectedException("Class " + className + " not found", e);
        }
    }

    public static Reflector on(Class<?> type) {
        Reflector reflector = new Reflector();
        reflector.mType = type;
        return reflector;
    }

    /**
     * Works on the given object; get, set and call then use it as receiver.
     */
    public static Reflector with(Object caller) {
        Reflector reflector = on(caller.getClass());
        reflector.mCaller = caller;
        return reflector;
    }

    public Reflector field(String name) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mField = type.getDeclaredField(name);
                mField.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ReflectedException("Field " + name + " not found in " + mType, null);
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mMethod = type.getDeclaredMethod(name, parameterTypes);
                mMethod.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new ReflectedException("Method " + name + " not found in " + mType, null);
    }

    /**
     * The field's value on the bound object (null receiver for static fields).
     */
    public Object get() throws ReflectedException {
        return get(mCaller);
    }

    public Object get(Object caller) throws ReflectedException {
        checkField();
        try {
            return mField.get(caller);
        } catch (IllegalAccessException e) {
            throw new ReflectedException("Cannot read " + mField, e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        return set(mCaller, value);
    }

    public Reflector set(Object caller, Object value) throws ReflectedException {
        checkField();
        try {
            mField.set(caller, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectedException("Cannot write " + mField, e);
        }
    }

    /**
     * Calls the method on the bound object (null receiver for static methods).
     */
    public Object call(Object... args) throws ReflectedException {
        if (mMethod == null) {
            throw new ReflectedException("No method chosen", null);
        }
        try {
            return mMethod.invoke(mCaller, args);
        } catch (IllegalAccessException e) {
            throw new ReflectedException("Cannot call " + mMethod, e);
        } catch (InvocationTargetException e) {
            throw new ReflectedException("Call of " + mMethod + " failed", e.getTargetException());
        }
    }

    private void checkField() throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("No field chosen", null);
        }
    }

    /**
     * The same chain without checked exceptions: a failed step is logged, and the steps after it
     * do nothing and return null.
     */
    public static class QuietReflector extends Reflector {

        private Throwable mIgnored;

        public static QuietReflector with(Object caller) {
            QuietReflector reflector = new QuietReflector();
            if (caller == null) {
                reflector.mIgnored = new NullPointerException("caller is null");
            } else {
                reflector.mType = caller.getClass();
                reflector.mCaller = caller;
            }
            return reflector;
        }

        @Override
        public QuietReflector field(String name) {
            if (mIgnored == null) {
                try {
                    super.field(name);
                } catch (ReflectedException e) {
                    ignore(e);
                }
            }
            return this;
        }

        @Override
        public QuietReflector method(String name, Class<?>... parameterTypes) {
            if (mIgnored == null) {
                try {
                    super.method(name, parameterTypes);
                } catch (ReflectedException e) {
                    ignore(e);
                }
            }
            return this;
        }

        @Override
        public Object get() {
            if (mIgnored == null) {
                try {
                    return super.get();
                } catch (ReflectedException e) {
                    ignore(e);
                }
            }
            return null;
        }

        @Override
        public QuietReflector set(Object value) {
            if (mIgnored == null) {
                try {
                    super.set(value);
                } catch (ReflectedException e) {
                    ignore(e);
                }
            }
            return this;
        }

        @Override
        public Object call(Object... args) {
            if (mIgnored == null) {
                try {
                    return super.call(args);
                } catch (ReflectedException e) {
                    ignore(e);
                }
            }
            return null;
        }

        private void ignore(Throwable e) {
            mIgnored = e;
            PluginLogUtil.w("Reflector", "ignored: " + e);
        }
    }
}
