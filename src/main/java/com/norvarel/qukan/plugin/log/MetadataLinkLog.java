/*
 * Holds a MainMetadata.MetadataLink together with a long value coat, both public and set by the
 * constructor.
 */
package com.norvarel.qukan.plugin.log;

import com.norvarel.qukan.plugin.strategy.MainMetadata;

public class MetadataLinkLog {
    public MainMetadata.MetadataLink link;
    public long coat;

    public MetadataLinkLog(MainMetadata.MetadataLink link, long coat) {
        this.link = link;
        this.coat = coat;
    }
}
