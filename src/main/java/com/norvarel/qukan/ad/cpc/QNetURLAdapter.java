/*
 * Lets the ad SDK open URLs through QNetTransform, with a plain URL as fallback.
 */
package com.norvarel.qukan.ad.cpc;

import com.iclicash.advlib.core.IURLAdapter;
import com.qtt.net.utils.QNetTransform;

import java.io.IOException;
import java.net.URL;

public class QNetURLAdapter implements IURLAdapter {

    @Override
    public URL obtainURL(String s) throws IOException {
        // When QNetTransform throws IOException, a standard java.net.URL is built from the same
        // string, and that constructor can itself throw.
        try {
            return QNetTransform.createURL(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new URL(s);
    }

    @Override
    public boolean v4() {
        return QNetTransform.v4();
    }
}
