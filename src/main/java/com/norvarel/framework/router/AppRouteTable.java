/*
 * Registers the app's route strings against the activity classes they open, filling the map the
 * caller passes in.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.lanmerio.wallpaper.mine.AboutUsActivity;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.telshow.tel.call.PhoneCallActivity;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;

import java.util.Map;

public class AppRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routes) {
        // Two keys lead to BottomNavigationActivity; because Map.put replaces, a repeated key
        // would keep only its last class.
        routes.put("heartbeatwp://app/bottom_tab", BottomNavigationActivity.class);
        // The main page as BaseJumpUtils names it (PageIdentity.PAGE_MAIN), e.g. from the after-call card.
        routes.put("qkan://app/main_activity", BottomNavigationActivity.class);
        routes.put("heartbeatwp://app/about_us", AboutUsActivity.class);
        routes.put("heartbeatwp://app/wallpaper/wallpaper_detail", WallPaperDetailActivity.class);
        routes.put("heartbeatwp://app/telshow/videodetail", VideoDetailActivity.class);
        //呼叫界面
        routes.put("ring/call_phone", PhoneCallActivity.class);
    }
}
