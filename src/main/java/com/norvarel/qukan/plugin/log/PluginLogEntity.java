/*
 * Identifies the plugin a log event belongs to by name and version, with an optional md5 or load
 * way. Instances are built through the make factories or the matching constructors. Equality and
 * hashing use only name and version.
 */
package com.norvarel.qukan.plugin.log;

public class PluginLogEntity {
    public String pluginName;
    public String pluginVersion;
    public String pluginMd5;
    public int loadWay;

    public static PluginLogEntity make(String name, String version) {
        return new PluginLogEntity(name, version);
    }

    public static PluginLogEntity make(String name, String version, String md5) {
        return new PluginLogEntity(name, version, md5);
    }

    public static PluginLogEntity make(String name, String version, int loadWay) {
        return new PluginLogEntity(name, version, loadWay);
    }

    public PluginLogEntity(String pluginName, String pluginVersion) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
    }

    public PluginLogEntity(String pluginName, String pluginVersion, String pluginMd5) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginMd5 = pluginMd5;
    }

    public PluginLogEntity(String pluginName, String pluginVersion, int loadWay) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.loadWay = loadWay;
    }

    /**
     * Ignores pluginMd5 and loadWay, so two entities with the same name and version but different
     * md5 values are equal. A null name or version matches only a null in the other entity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PluginLogEntity that = (PluginLogEntity) o;

        if (pluginName != null ? !pluginName.equals(that.pluginName) : that.pluginName != null) return false;
        return pluginVersion != null ? pluginVersion.equals(that.pluginVersion) : that.pluginVersion == null;
    }

    @Override
    public int hashCode() {
        // Combines the two fields in the usual 31-multiplier way, treating null as 0, which keeps
        // it consistent with equals; both fields null gives 0.
        int result = pluginName != null ? pluginName.hashCode() : 0;
        result = 31 * result + (pluginVersion != null ? pluginVersion.hashCode() : 0);
        return result;
    }
}
