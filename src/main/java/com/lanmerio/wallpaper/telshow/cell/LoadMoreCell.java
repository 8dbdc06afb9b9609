/*
 * List cell for the load-more footer row, built from a fixed layout resource with null for its
 * other arguments.
 */
package com.lanmerio.wallpaper.telshow.cell;

import com.lanmerio.wallpaper.R;
import com.zhangqiang.celladapter.cell.MultiCell;

public class LoadMoreCell extends MultiCell<String> {
    private boolean showError;

    public LoadMoreCell() {
        super(-1, R.layout.item_load_more, null, null);
    }
}
