package com.norvarel.open.qbase.player;

/**
 * Loads the native player libraries before a player is created.
 */
public interface IPlayerSoService {

    void loadPlayerAllSo();

    void loadPlayerAllSo(String playerSoPath);
}
