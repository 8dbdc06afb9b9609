package com.lanmerio.plugin.demo;

/** A service of the demo plugin that is loaded only when the host first asks for it. */
public interface DemoCardApi {
    String title();
}
