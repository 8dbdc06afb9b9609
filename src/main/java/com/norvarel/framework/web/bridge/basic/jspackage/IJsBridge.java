package com.norvarel.framework.web.bridge.basic.jspackage;

/**
 * Takes the objects whose methods a page may call, each under a namespace ("" for none).
 */
public interface IJsBridge {

    void addJavascriptObject(Object object);

    void addJavascriptObject(Object object, String namespace);
}
