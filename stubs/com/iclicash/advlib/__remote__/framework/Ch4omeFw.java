// Stand-in for the iclicash ad SDK (not served): holds the interface through which the SDK's
// JavaScript bridge asks the app's WebView to run a script.
package com.iclicash.advlib.__remote__.framework;

public class Ch4omeFw {

    public interface ICh4omeLike {
        void loadJs(String url);
    }
}
