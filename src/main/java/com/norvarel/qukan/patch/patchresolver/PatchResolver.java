/*
 * Contract for turning a dispatched patch into a loadable Patch. resolve builds it, speedy and
 * speedyQuality record it so later resolves are faster, and the clear methods remove its
 * workspace, either right away or off the main thread.
 */
package com.norvarel.qukan.patch.patchresolver;

import com.norvarel.qukan.patch.Patch;
import com.norvarel.qukan.patch.PatchConfig;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * Patch 解析器
 *
 */
public interface PatchResolver {

    File getCurrWorkSpace();

    Patch resolve(PatchConfig config) throws PatchResolverException;

    void speedy(Patch patch) throws IOException, JSONException;

    void speedyQuality(Patch patch);

    void clearImmediately();

    void clearInBackground();
}
