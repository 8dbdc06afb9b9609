package com.norvarel.framework.core.service;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service registry keyed by the api interface name.
 * An implementation comes from add() (plugins) or, on first lookup, from the class named in
 * META-INF/services/&lt;api&gt; (java.util.ServiceLoader) and annotated with @QkServiceDeclare,
 * whose singleton decides whether the instance is kept. A key still unknown is offered to the
 * registered ServiceMatchers, which may load a plugin that adds it.
 */
public class QKServiceManager {

    private static final Map<String, LazyEmptyArgsServiceCreator> CREATORS = new ConcurrentHashMap<>();
    private static final List<ServiceMatcher> MATCHERS = new CopyOnWriteArrayList<>();
    // Declared singletons by implementation class, so a class declared for two apis has one instance.
    private static final Map<Class<?>, LazyEmptyArgsServiceCreator> SINGLETONS = new ConcurrentHashMap<>();

    /**
     * Returns the implementation of api, or null when none is declared.
     */
    public static <T> T get(Class<T> api) {
        String key = api.getName();
        LazyEmptyArgsServiceCreator creator = CREATORS.get(key);
        if (creator == null) {
            Object declared = loadDeclared(api);
            if (declared != null) {
                return api.cast(declared);
            }
            for (ServiceMatcher matcher : MATCHERS) {
                matcher.match(key);
            }
            creator = CREATORS.get(key);
        }
        return creator == null ? null : api.cast(creator.get());
    }

    public static void add(String key, LazyEmptyArgsServiceCreator creator) {
        CREATORS.put(key, creator);
    }

    /**
     * A matcher equal to one already registered is not added again.
     */
    public static void registerMatchService(ServiceMatcher matcher) {
        if (!MATCHERS.contains(matcher)) {
            MATCHERS.add(matcher);
        }
    }

    private static synchronized Object loadDeclared(Class<?> api) {
        String key = api.getName();
        LazyEmptyArgsServiceCreator creator = CREATORS.get(key);
        if (creator != null) {
            return creator.get();
        }
        Iterator<?> it = ServiceLoader.load(api, api.getClassLoader()).iterator();
        if (!it.hasNext()) {
            return null;
        }
        Object service = it.next();
        QkServiceDeclare declare = service.getClass().getAnnotation(QkServiceDeclare.class);
        boolean singleton = declare != null && declare.singleton();
        if (singleton) {
            creator = SINGLETONS.get(service.getClass());
            if (creator == null) {
                creator = new LazyEmptyArgsServiceCreator(service, true);
                SINGLETONS.put(service.getClass(), creator);
            }
        } else {
            creator = new LazyEmptyArgsServiceCreator(service, false);
        }
        CREATORS.put(key, creator);
        return singleton ? creator.get() : service;
    }
}
