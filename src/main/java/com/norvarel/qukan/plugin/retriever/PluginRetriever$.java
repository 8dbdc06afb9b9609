/*
 * An empty public class that declares no members.
 */
package com.norvarel.qukan.plugin.retriever;

public class PluginRetriever$ {

}
