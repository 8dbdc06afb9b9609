package com.lanmerio.plugin.demo;

/** A service the host asks for and the demo plugin provides (its plugin_config.json "spi"). */
public interface DemoApi {
    String greet(String name);
}
