package com.norvarel.qukan.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The view side of a page: builds its content and shows the model's data.
 */
public interface PageView {

    /**
     * Layout of the content; 0 or less means {@link #getContentView()} supplies it.
     */
    int getLayoutId();

    View getContentView();

    void bindViews(View container);

    Activity getActivity();

    Bundle getFragmentArguments();

    void toastMsg(String message);

    void updateView();

    void updateView(Model.ModelChangeEvent event);

    void saveViewState(Bundle outState);

    void restoreViewState(Bundle savedState);

    void onViewStart();

    void onViewResume();

    void onViewPause();

    void onViewStop();

    void onViewDestroy();
}
