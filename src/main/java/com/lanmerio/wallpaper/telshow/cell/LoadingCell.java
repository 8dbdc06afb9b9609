/*
 * List cell for a loading row, built from a fixed layout with null for its other arguments.
 */
package com.lanmerio.wallpaper.telshow.cell;

import com.lanmerio.wallpaper.R;
import com.zhangqiang.celladapter.cell.MultiCell;

public class LoadingCell extends MultiCell<String> {
    public LoadingCell() {
        super(-1, R.layout.item_loading, null, null);
    }
}
