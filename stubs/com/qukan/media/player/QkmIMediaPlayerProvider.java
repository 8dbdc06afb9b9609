// Stand-in for the qukan media player SDK (native, not served). The player core it would load from
// the given folder of libraries is not needed by the stand-in player, so only the folder is
// checked: 0 when it holds a readable file, -1 otherwise.
package com.qukan.media.player;

import java.io.File;

public class QkmIMediaPlayerProvider {

    private static final QkmIMediaPlayerProvider INSTANCE = new QkmIMediaPlayerProvider();

    public static QkmIMediaPlayerProvider sharedInstance() {
        return INSTANCE;
    }

    public int setIJKLibPath(String path, boolean verify) {
        File[] libs = new File(path).listFiles(lib -> lib.isFile() && lib.canRead());
        return libs != null && libs.length > 0 ? 0 : -1;
    }
}
