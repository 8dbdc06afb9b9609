package com.lanmerio.wallpaper;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Every @QkServiceDeclare class of the app is what QKServiceManager answers for its api,
 * one instance for a singleton and a new one per lookup otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProvidersTest {

    @Test
    public void everyDeclaredProviderIsFoundForItsApi() throws Exception {
        List<Class<?>> declared = declaredClasses(Paths.get("target/classes/com/lanmerio/wallpaper"));
        // shell/provider/* (11), ColdStartProvider, BumblebeeMedalServiceImpl
        assertEquals(13, declared.size());
        for (Class<?> cls : declared) {
            QkServiceDeclare declare = cls.getAnnotation(QkServiceDeclare.class);
            Object first = QKServiceManager.get(declare.api());
            assertTrue(cls.getName() + " for " + declare.api().getName(), cls.isInstance(first));
            if (declare.singleton()) {
                assertSame(cls.getName(), first, QKServiceManager.get(declare.api()));
            } else {
                assertNotSame(cls.getName(), first, QKServiceManager.get(declare.api()));
            }
        }
    }

    private static List<Class<?>> declaredClasses(Path root) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = ServiceProvidersTest.class.getClassLoader();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = Paths.get("target/classes").relativize(file).toString();
                if (!name.endsWith(".class")) {
                    continue;
                }
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (cls.isAnnotationPresent(QkServiceDeclare.class) && !cls.isInterface()) {
                    found.add(cls);
                }
            }
        }
        return found;
    }
}
