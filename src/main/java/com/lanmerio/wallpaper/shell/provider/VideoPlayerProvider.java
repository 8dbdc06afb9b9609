/*
 * Answers the player library questions with fixed values: an empty download URL, an empty expected
 * MD5, and MD5 checking switched on.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.player.IPlayerSoProvider;

@QkServiceDeclare(api = IPlayerSoProvider.class, singleton = true)
public class VideoPlayerProvider implements IPlayerSoProvider {


    @Override
    public String getPlayerSoUrl() {
        return "";
    }

    @Override
    public boolean checkPlayerSoMd5() {
        return true;
    }

    @Override
    public String getPlayerSoMd5() {
        return "";
    }
}
