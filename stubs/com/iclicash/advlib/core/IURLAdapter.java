// Stand-in for the iclicash ad SDK (not served): lets the app supply the URLs the SDK connects to.
package com.iclicash.advlib.core;

import java.io.IOException;
import java.net.URL;

public interface IURLAdapter {

    URL obtainURL(String url) throws IOException;

    boolean v4();
}
