package com.norvarel.qukan.plugin.retriever;

import com.norvarel.qukan.plugin.RemotePlugin;

import java.io.File;
import java.io.IOException;

public interface PluginRetriever {

    /**
     * These are shared instances, and each keeps its own cache settings. setCache affects only the
     * instance it is called on.
     */
    PluginRetriever INSTANCE = new UrlRetriever();

    PluginRetriever LOCAL = new LocalRetriever();
    /**
     * 解析retriever通过各类方式拿到插件APK
     *
     * @param remotePlugin   插件提供者
     * @param url            地址
     * @param md5            md5验证
     * @param destPluginPath 下载后覆盖目标插件路径
     */
    File retrieve(RemotePlugin remotePlugin, String url, String md5, String destPluginPath) throws IOException;


    /**
     * 磁盘缓存初始化
     * @param cacheDir 缓存目录
     * @param maxCacheSize 磁盘缓存大小
     */
    void setCache(String cacheDir, long maxCacheSize) throws IOException;


}
