/*
 * Registers the concrete Allspark provider as a singleton IAllsparkProvider service and adds
 * configInnoPushReceiver, which turns the push manager's dev mode off.
 */
package com.lanmerio.wallpaper.shell.provider;

import android.app.Application;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.IAllsparkProvider;

@QkServiceDeclare(api = IAllsparkProvider.class, singleton = true)
public class AllsparkProvider extends AbstractAllsparkProvider {

    @Override
    public void configInnoPushReceiver(Application application) {
        BrinotiaPushManager.getInstance().setDev(false);
    }
}
