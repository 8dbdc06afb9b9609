// Stand-in for the zhangqiang celladapter library (not served): fills a MultiCell's views
// from its data.
package com.zhangqiang.celladapter.cell;

import com.zhangqiang.celladapter.vh.ViewHolder;

public interface ViewHolderBinder<T> {

    void onBind(ViewHolder viewHolder, T data);
}
