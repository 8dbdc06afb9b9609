/*
 * Concrete container whose overrides of buildParams, onResume and buildWeb only delegate to the
 * base class, so it behaves like AbstractWebContainer.
 */
package com.norvarel.qukan.web.container;

public class DefaultWebContainer extends AbstractWebContainer {

    public DefaultWebContainer(ContainerAdapter adapter) {
        super(adapter);
    }

    @Override
    public AbstractWebContainer buildParams() {
        return super.buildParams();
    }

    @Override
    public AbstractWebContainer onResume() {
        return super.onResume();
    }

    @Override
    public AbstractWebContainer buildWeb() {
        return super.buildWeb();
    }
}
