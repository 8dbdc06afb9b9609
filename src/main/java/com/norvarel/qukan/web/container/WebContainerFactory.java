/*
 * Sets up a web container for an Activity. It reads raw_uri from the Intent extras, parses title
 * and pageType from it into the adapter, picks a page type from the route params, then runs the
 * common build chain on the given container. The switch has only a default branch, so every page
 * type takes the same chain.
 */
package com.norvarel.qukan.web.container;

import android.app.Activity;

import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qukan.web.basic.WebViewManager;
import com.norvarel.qukan.web.model.WebPageType;

public class WebContainerFactory {

    private Activity context;
    private String url;
    private AbstractWebContainer container;
    private ContainerAdapter adapter;

    public void create(Activity context, AbstractWebContainer container, ContainerAdapter adapter) {
        this.url = context.getIntent().getExtras().getString("raw_uri");
        this.context = context;
        this.container = container;
        this.adapter = adapter;
        // webParams must be set before createContainer, because buildParams and createTopBar read
        // its title.
        this.adapter.webParams = WebViewManager.parseRequestParams(url);
        createContainer();
    }

    private void createContainer() {
        WebPageType pageType = getContainerType(this.context, this.url);
        switch (pageType) {
            default:
                buildCommonStep(container);
                break;
        }
    }

    private void buildCommonStep(AbstractWebContainer target) {
       // The order matters. buildParams comes right after init so adapter.params exists for later
       // steps. buildWebEvent comes before buildWeb so progress from the first load reaches the
       // listener.
       target.init().buildParams()
               .preLoad()
               .buildLog()
               .createTopBar()
               .createBottomBar()
               .buildWebEvent()
               .buildWeb()
               .buildRefreshEvent()
               .buildExtraBridge();
    }

    private WebPageType getContainerType(Activity context, String url) {
        RouteParams routeParams = RouteParams.getInstance(context);
        // A missing or unrecognised type maps to unKnown. Both branches below return the same
        // value.
        int type = routeParams.getInt("type");
        WebPageType pageType = WebPageType.getByCode(type);
        if (pageType != WebPageType.unKnown) {
            return pageType;
        }
        return pageType;
    }
}
