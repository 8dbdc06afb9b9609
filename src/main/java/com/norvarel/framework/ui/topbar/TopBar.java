/*
 * Title bar built from fu_inc_top_bar with left, center and right LinearLayout slots. Callers
 * first register views with the set*View methods, which only record them in per-slot lists.
 * create() or build() then adds those lists to the containers, supplying a default LeftView and
 * CenterView when a slot is empty. Title and subtitle calls go to the first center view, so they
 * take effect only once one is registered or supplied. reset() empties the lists and containers
 * and lets create() run again.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TopBar extends RelativeLayout {
    public LinearLayout leftContainer;
    public LinearLayout centerContainer;
    public LinearLayout rightContainer;
    private View v_top_line;

    private List<View> leftViews;
    private List<View> centerViews;
    private List<View> rightViews;
    /**
     * Set by create(), so later calls to it do nothing until reset() clears the flag.
     */
    private boolean hasCreated;
    private Context context;

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.fu_inc_top_bar, this);
        leftContainer = (LinearLayout) rootView.findViewById(R.id.ll_left_container);
        centerContainer = (LinearLayout) rootView.findViewById(R.id.ll_center_container);
        rightContainer = (LinearLayout) rootView.findViewById(R.id.ll_right_container);
        v_top_line = rootView.findViewById(R.id.v_top_line);
        leftViews = new ArrayList<>();
        centerViews = new ArrayList<>();
        rightViews = new ArrayList<>();
    }

    public void setLeftView(View view) {
        // The view only reaches the screen on the next create() or build(); adding the same view
        // twice is ignored.
        if (leftViews.contains(view)) return;
        leftViews.add(view);
    }

    public void setCenterView(View view) {
        if (centerViews.contains(view)) return;
        centerViews.add(view);
    }

    public void setRightView(View view) {
        if (rightViews.contains(view)) return;
        rightViews.add(view);
    }

    public TopLeftView getLeftView(int pos) {
        // Returns null when pos is at or past the end of the list; a negative pos passes this
        // check and the array access throws.
        if (leftViews.size() == 0 || leftViews.size() < (pos + 1)) return null;
        return (TopLeftView) leftViews.toArray()[pos];
    }

    public TopCenterView getCenterView(int pos) {
        if (centerViews.size() == 0 || centerViews.size() < (pos + 1)) return null;
        // The element is cast to TopCenterView, which the default CenterView supplied by create()
        // or build() satisfies.
        return (TopCenterView) centerViews.toArray()[pos];
    }

    public View getRightView(int pos) {
        if (rightViews.size() == 0 || rightViews.size() < (pos + 1)) return null;
        return (View) rightViews.toArray()[pos];
    }

    public void setTitle(int resourceId) {
        setTitle(getResources().getString(resourceId));
    }

    /**
     * The title goes only to the first center view; before any is registered or supplied, the call
     * does nothing.
     */
    public void setTitle(String title) {
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) centerView.setTitle(title);
    }

    public void setSubTitle(int resourceId) {
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) centerView.setSubTitle(resourceId);
    }

    public void setSubTitle(String title) {
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) centerView.setSubTitle(title);
    }

    /**
     * Clears both the registered views and what is on screen, so the next create() starts over
     * with the default views.
     */
    public void reset() {
        hasCreated = false;
        leftViews.clear();
        centerViews.clear();
        rightViews.clear();
        leftContainer.removeAllViews();
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();
    }

    public void create() {
        if (hasCreated) return;
        // Only the center and right containers are cleared before the lists are added; the left
        // container keeps its existing children.
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();
        // Defaults go into the lists as well, so later getLeftView(0) and getCenterView(0) calls
        // find them.
        if (leftViews.size() == 0)
            leftViews.add(new LeftView(context));
        if (centerViews.size() == 0)
            centerViews.add(new CenterView(context));
        for (View view : leftViews)
            leftContainer.addView(view);
        for (View view : centerViews)
            centerContainer.addView(view);
        for (View view : rightViews)
            rightContainer.addView(view);
        hasCreated = true;
    }

    public void createWithTitle(String title) {
        create();
        setTitle(title);
    }

    /**
     * Same as createWithTitle, but also makes the divider line visible.
     */
    public void createWithLine(String title) {
        create();
        setTitle(title);
        showLine();
    }

    public void createWithTitle(int resourceId) {
        createWithTitle(getResources().getString(resourceId));
    }

    public void showLine() {
        if (v_top_line != null) v_top_line.setVisibility(VISIBLE);
    }

    public void hideLine() {
        if (v_top_line != null) v_top_line.setVisibility(GONE);
    }

    /**
     * Unlike create(), this runs on every call. Each view is removed from its container before
     * being added again, which moves it to the end instead of adding a view that already has a
     * parent, something ViewGroup.addView rejects.
     */
    public void build() {
        if (leftViews.size() == 0)
            leftViews.add(new LeftView(context));
        if (centerViews.size() == 0)
            centerViews.add(new CenterView(context));

        for (View view : leftViews) {
            leftContainer.removeView(view);
            leftContainer.addView(view);
        }
        for (View view : centerViews) {
            centerContainer.removeView(view);
            centerContainer.addView(view);
        }
        for (View view : rightViews) {
            rightContainer.removeView(view);
            rightContainer.addView(view);
        }
    }

    public void setGrayStyle(){
        // Sets a white background and shows the divider line.
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        getLeftView(0);
        v_top_line.setVisibility(VISIBLE);
    }

    public void setWhiteStyle(){
        // Sets a fully transparent background. The divider is made INVISIBLE, which keeps its
        // space, whereas hideLine uses GONE and takes it out of the layout.
        setBackgroundColor(Color.parseColor("#00000000"));
        getLeftView(0);
        v_top_line.setVisibility(INVISIBLE);
    }

    public void setOnLongClickEvent(final WebView webView){

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(webView == null)return false;

                return false;
            }
        });
    }
}
