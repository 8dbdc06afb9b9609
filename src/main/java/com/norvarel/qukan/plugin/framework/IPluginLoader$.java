/*
 * Empty class with no members or behavior of its own.
 */
package com.norvarel.qukan.plugin.framework;

public class IPluginLoader$ {}
