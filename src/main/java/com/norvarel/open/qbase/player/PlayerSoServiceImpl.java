/*
 * Loads the player native library from the path that SoDownLoadManager supplies, with MD5 checking
 * if the provider asks for it. It reports the load result and starts a fresh download when that
 * result is not 0.
 */
package com.norvarel.open.qbase.player;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.qukan.media.player.QkmIMediaPlayerProvider;

@QkServiceDeclare(api = IPlayerSoService.class, singleton = false)
public class PlayerSoServiceImpl implements IPlayerSoService {

    @Override
    public void loadPlayerAllSo() {

        SoDownLoadManager.reportPreInit();
        String playerSoPath = SoDownLoadManager.getPlayerSoFilePath();
        // Verification defaults to on when no IPlayerSoProvider is registered.
        boolean enableVerify = checkPlayerSoMd5();

        // -100 is reported when no player so path is available
        int result = -100;
        if (!TextUtils.isEmpty(playerSoPath)) {
            result = QkmIMediaPlayerProvider.sharedInstance().setIJKLibPath(playerSoPath, enableVerify);
        }
        SoDownLoadManager.report("init", result + "");
        // Any nonzero result, including -100 for an empty path, starts a fresh download.
        if (result != 0) {
            SoDownLoadManager.getInstance().retryDownloadPlayerSo();
        }
    }

    private boolean checkPlayerSoMd5() {
        IPlayerSoProvider provider = getPlayerSoProvider();
        if (provider == null) {
            return true;
        } else {
            return provider.checkPlayerSoMd5();
        }
    }

    private IPlayerSoProvider getPlayerSoProvider() {
        return QKServiceManager.get(IPlayerSoProvider.class);
    }

    /**
     * This overload ignores the path it is given and does nothing.
     */
    @Override
    public void loadPlayerAllSo(String playerSoPath) {
    }
}
