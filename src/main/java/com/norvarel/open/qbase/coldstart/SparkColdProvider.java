package com.norvarel.open.qbase.coldstart;

import com.norvarel.framework.coldstart.provider.IColdStartProvider;

/**
 * Base of the app's cold-start provider for the Allspark start queue.
 */
public abstract class SparkColdProvider implements IColdStartProvider {
}
