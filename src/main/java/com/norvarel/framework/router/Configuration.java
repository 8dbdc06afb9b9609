package com.norvarel.framework.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Router setup: the modules whose route tables and extends classes are loaded.
 */
public class Configuration {

    final List<String> modules;

    private Configuration(List<String> modules) {
        this.modules = modules;
    }

    public static class Builder {

        private final List<String> modules = new ArrayList<>();

        public Builder registerModules(String... names) {
            Collections.addAll(modules, names);
            return this;
        }

        public Configuration build() {
            return new Configuration(new ArrayList<>(modules));
        }
    }
}
