/*
 * Plain holder that pairs a View and a Context for bridge calls; either of them may be null.
 */
package com.norvarel.qukan.bridge;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

@Keep
public class IViewImpl implements IBridgeComponent.IView{

    private Context context;
    private View view;

    public IViewImpl(Context context){
        this(null, context);
    }

    /**
     * The context is taken from the view, or is null when the view is null.
     */
    public IViewImpl(View view){
        this(view, view == null ? null : view.getContext());
    }

    public IViewImpl(View view, Context context){
        this.view = view;
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return view;
    }
}
