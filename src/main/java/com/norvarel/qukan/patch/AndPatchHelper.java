/*
 * Reads the first line of the asset identity.hash. Gives an empty string when the context is null
 * or the asset cannot be opened or read.
 */
package com.norvarel.qukan.patch;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndPatchHelper {



    private static String retriveIdentityHash(Context context) {
        if (context == null) {
            return "";
        }

        try {
            return readFirstLine(context, "identity.hash");
        } catch (Throwable throwable) {
            // ignore
        }

        return "";
    }

    private static String readFirstLine(Context context, String identity_hash) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(identity_hash)));
            // readLine returns null for an empty asset, and that null is passed on to the caller
            // unchanged.
            return reader.readLine();
        } catch (IOException e) {
            // ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
