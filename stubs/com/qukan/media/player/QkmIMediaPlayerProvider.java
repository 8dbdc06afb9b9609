// Stand-in for the qukan media player SDK (native, not served). The player core it would load from
// the given path is not needed by the stand-in player, so only the file's presence is checked:
// 0 when it can be read, -1 otherwise.
package com.qukan.media.player;

import java.io.File;

public class QkmIMediaPlayerProvider {

    private static final QkmIMediaPlayerProvider INSTANCE = new QkmIMediaPlayerProvider();

    public static QkmIMediaPlayerProvider sharedInstance() {
        return INSTANCE;
    }

    public int setIJKLibPath(String path, boolean verify) {
        File lib = new File(path);
        return lib.isFile() && lib.canRead() ? 0 : -1;
    }
}
