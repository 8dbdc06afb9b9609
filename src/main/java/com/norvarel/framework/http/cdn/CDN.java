/*
 * Value object pairing a source CDN host with the target host it replaces, plus a weight and
 * failure flag that CDNSource rewrites while ranking candidates; both of those are transient, so
 * only the host pair is serialized.
 */
package com.norvarel.framework.http.cdn;

import android.support.annotation.NonNull;

public class CDN implements Comparable<CDN> {


    private String sourceHost;//源cdn域名
    private String targetHost;//目标cdn域名

    private transient int weight;//权重
    private transient boolean isFailed;//是否已失效

    public CDN(int weight, @NonNull String sourceHost, @NonNull String targetHost) {
        this.weight = weight;
        this.sourceHost = sourceHost;
        this.targetHost = targetHost;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public String getSourceHost() {
        return sourceHost;
    }

    public String getTargetHost() {
        return targetHost;
    }


    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }


    @Override
    public int compareTo(@NonNull CDN cdn) {
        // Orders by ascending weight; CDNSource sorts with this and then reverses the list so the
        // heaviest entry comes first.
        return this.weight - cdn.weight;
    }

    /**
     * Identity rests on the host pair alone, so weight and failure state never affect equality;
     * CDNSource.addCDN relies on this to skip duplicate pairs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CDN cdn = (CDN) o;

        if (sourceHost == null || targetHost == null)
            return false;

        if (!sourceHost.equals(cdn.sourceHost)) return false;
        return targetHost.equals(cdn.targetHost);
    }

    @Override
    public int hashCode() {
        int result = sourceHost.hashCode();
        result = 31 * result + targetHost.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CDN{" +
                "weight=" + weight +
                ", sourceHost='" + sourceHost + '\'' +
                ", targetHost='" + targetHost + '\'' +
                ", isFailed=" + isFailed +
                '}';
    }
}
