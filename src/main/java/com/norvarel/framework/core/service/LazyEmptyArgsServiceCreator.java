package com.norvarel.framework.core.service;

/**
 * Creates a service through its no-argument constructor when first asked; a singleton keeps that
 * instance, otherwise every get() creates a new one.
 */
public class LazyEmptyArgsServiceCreator {

    private final Class<?> clazz;
    private final boolean singleton;
    private volatile Object instance;

    public LazyEmptyArgsServiceCreator(Class<?> clazz, boolean singleton) {
        this.clazz = clazz;
        this.singleton = singleton;
    }

    LazyEmptyArgsServiceCreator(Object instance, boolean singleton) {
        this(instance.getClass(), singleton);
        if (singleton) {
            this.instance = instance;
        }
    }

    public Object get() {
        if (!singleton) {
            return newInstance();
        }
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }

    private Object newInstance() {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create service " + clazz.getName(), e);
        }
    }
}
