package com.lanmerio.plugin.demo;

/**
 * The code of the demo plugin that PluginTest builds. A plugin's classes live in its dex, which
 * the JVM cannot load: PluginClassLoader then looks in the host's class loader, where these are.
 * This one is the class every plugin carries to show its code loads.
 */
public class PLVerification {
}
