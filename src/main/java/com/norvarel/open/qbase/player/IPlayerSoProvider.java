package com.norvarel.open.qbase.player;

/**
 * The app's settings for the downloadable player libraries.
 */
public interface IPlayerSoProvider {

    /**
     * Where the library archive is downloaded from; empty for none.
     */
    String getPlayerSoUrl();

    boolean checkPlayerSoMd5();

    String getPlayerSoMd5();
}
