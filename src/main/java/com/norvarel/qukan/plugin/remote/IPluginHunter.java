package com.norvarel.qukan.plugin.remote;

import java.util.List;

/**
 * Makes the fetcher for one request; null when none can serve it.
 */
public interface IPluginHunter {

    AbsPluginFetcher loose(List<String> plugins, IPluginFetchCallback callback);
}
