/*
 * Holds a set of plugin link records, along with bom and software version values. Each record
 * names a plugin, its version, a runtime fingerprint, and host and SDK version strings.
 * serializedLinkList is a LinkedHashSet, so links keep insertion order, which toString numbers
 * from 0, and MetadataLink's equals and hashCode drop duplicates. MetadataSerializedLink is a
 * separate holder of byte arrays and sizes for one link.
 */
package com.norvarel.qukan.plugin.strategy;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class MainMetadata {
    public static final int BOM = 0xa1f2ed5; //169815765
    public static final int SOFTWARE_VERSION = 0x20000;  //131072
    /**
     * newMainMetadata replaces this default with BOM; an instance built with new keeps the
     * default.
     */
    public int bom = 0xabcd0000; //-1412628480
    public int softwareVersion = SOFTWARE_VERSION;
    public final HashSet<MetadataLink> serializedLinkList = new LinkedHashSet<>();

    public boolean isEmpty() {
        return serializedLinkList.isEmpty();
    }

    public int getCount() {
        return serializedLinkList.size();
    }

    @Override
    public String toString() {
        Iterator<MetadataLink> iterator = serializedLinkList.iterator();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (iterator.hasNext()) {
            MetadataLink link = iterator.next();
            // Produces text such as "0@[a-1.0-5.2] 1@[b-2.0-5.2] ", with a trailing space.
            sb.append(index++).append("@[").append(link.toString()).append("] ");
        }
        return sb.toString();
    }

    static MainMetadata newMainMetadata() {
        MainMetadata metadata = new MainMetadata();
        metadata.bom = BOM;
        metadata.softwareVersion = SOFTWARE_VERSION;
        return metadata;
    }

    /**
     * {@link MainMetadata#serializedLinkList}真正的中间桥项
     */
    public static class MetadataLink {
        public String pluginName;
        public String pluginVersion;
        public String runtimeFingerprint;
        /**
         * The setter stores "unknown" as an empty string, and the getter reads an empty or null
         * value back as "unknown", so the two round-trip.
         */
        private String hostVersion;

        private String sdkVersion;

        public String getHostVersion() {
            if (TextUtils.isEmpty(hostVersion)) {
                return "unknown";
            }
            return hostVersion;
        }

        public void setHostVersion(String hostVersion) {
            if ("unknown".equals(hostVersion)) {
                this.hostVersion = "";
            } else {
                this.hostVersion = hostVersion;
            }
        }

        public void setSdkVersion(String sdkVersion) {
            if ("unknown".equals(sdkVersion)) {
                this.sdkVersion = "";
            } else {
                this.sdkVersion = sdkVersion;
            }
        }

        public String getSdkVersion() {
            if (TextUtils.isEmpty(sdkVersion)) {
                return "unknown";
            }
            return sdkVersion;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(pluginName);
            sb.append('-');
            sb.append(pluginVersion);
            sb.append('-');
            // This uses the raw field, so an unset host version or one set to "unknown" prints as
            // null or nothing rather than "unknown".
            sb.append(hostVersion);
            return sb.toString();
        }

        @Override
        public int hashCode() {
            // All four fields must be non-null here, since each one is dereferenced. These are the
            // same fields equals compares, so sdkVersion is left out.
            return runtimeFingerprint.hashCode()
                    * pluginName.hashCode()
                    * pluginVersion.hashCode() * hostVersion.hashCode();
        }

        /**
         * 校验主版本号和sdk版本号是否均满足(均为null时不满足)
         */
        public boolean checkApplyVersion(String hostVersion, String sdkVersion) {
            // When both fields are null, for example when neither setter has run, the link never
            // applies.
            if (this.hostVersion == null && this.sdkVersion == null) {
                return false;
            }
            // An empty stored host version matches any host; otherwise this is a substring test,
            // so a stored "5.2.0,5.3.0" accepts "5.3.0" and also "5.3".
            boolean hostFound =
                    (!TextUtils.isEmpty(this.hostVersion) && this.hostVersion.contains(hostVersion)) || TextUtils.isEmpty(this.hostVersion);
            // The SDK test works the same way, except that a non-empty stored value also needs a
            // non-empty argument, so a null argument fails only when an SDK version is stored.
            boolean sdkFound =
                    (!TextUtils.isEmpty(this.sdkVersion) && !TextUtils.isEmpty(sdkVersion) && this.sdkVersion.contains(
                            sdkVersion)) || TextUtils.isEmpty(this.sdkVersion);
            return hostFound && sdkFound;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (MetadataLink.class.isInstance(o)) {
                MetadataLink other = (MetadataLink) o;
                // TextUtils.equals treats two nulls as equal, and an instance of a subclass also
                // passes the isInstance check.
                return !(!TextUtils.equals(other.runtimeFingerprint, this.runtimeFingerprint)
                        || !TextUtils.equals(other.pluginName, this.pluginName)
                        || !TextUtils.equals(other.pluginVersion, this.pluginVersion)
                        || !TextUtils.equals(other.hostVersion, this.hostVersion));
            }
            return false;
        }
    }

    /**
     * 临时序列化桥元信息
     */
    public static class MetadataSerializedLink {
        /**
         * A method-less holder with public byte-array fields for each string of a link, each array
         * with its own size field, plus allocateByteSize.
         */
        public int allocateByteSize;

        public int nameSerializeSize;
        public int versionSerializeSize;
        public int fingerprintSerializeSize;
        public int hostVersionSerializeSize;
        public int sdkVersionSerializeSize;

        public byte[] name;
        public byte[] version;
        public byte[] fingerprint;
        public byte[] hostVerison;
        public byte[] sdkVersion;
    }

}
