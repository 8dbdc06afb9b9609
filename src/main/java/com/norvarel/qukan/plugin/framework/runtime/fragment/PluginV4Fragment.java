package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of fragments that may come from a plugin: on attach, a plugin fragment gets a host that
 * serves its own package (see Pluginify).
 */
public class PluginV4Fragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        Pluginify.attach(this, context);
        super.onAttach(context);
    }
}
