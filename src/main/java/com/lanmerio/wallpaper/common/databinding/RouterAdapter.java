/*
 * Binding adapter that makes a view open the given route string through Router on click, using the
 * clicked view's Context.
 */
package com.lanmerio.wallpaper.common.databinding;

import android.databinding.BindingAdapter;
import android.view.View;

import com.norvarel.framework.router.Router;

public class RouterAdapter {

    @BindingAdapter("clickRouter")
    public static void open(View view, String router) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.build(router).go(v.getContext());
            }
        });
    }

}
