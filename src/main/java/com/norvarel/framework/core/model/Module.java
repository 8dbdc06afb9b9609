package com.norvarel.framework.core.model;

/**
 * A module entry class (e.g. the data-source module) and its identity.
 */
public interface Module {

    String moduleName();

    int moduleVersion();
}
