/*
 * Keeps a list of HttpHolder objects so that all of them can be aborted in one call. addHttpHolder
 * appends a holder, and removeHttpHolder drops one. abortAllHttpRequest walks the list, aborts
 * each holder that is not already canceled, and removes every entry it visits.
 */
package com.norvarel.qukan.utils.http;

import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultHttpHolderManager implements HttpHolderManager {
    private List<HttpHolder> mManagerList;

    public DefaultHttpHolderManager() {
        mManagerList = new ArrayList<>();
    }

    @Override
    public void addHttpHolder(HttpHolder holder) {
        if (holder == null) {
            return;
        }
        // Null holders are ignored, but the same holder can be added more than once, since
        // ArrayList accepts duplicates.
        mManagerList.add(holder);
    }

    @Override
    public void removeHttpHolder(HttpHolder holder) {
        if (holder == null) {
            return;
        }
        if (mManagerList.isEmpty()) {
            return;
        }
        // ArrayList.remove drops only the first matching entry, so a holder added twice needs two
        // removals.
        mManagerList.remove(holder);
    }

    @Override
    public void abortAllHttpRequest() {
        if (mManagerList.isEmpty()) {
            return;
        }
        try {
            Iterator<HttpHolder> iterator = mManagerList.iterator();
            HttpHolder holder = null;
            while (iterator.hasNext()) {
                holder = iterator.next();
                if (holder != null && !holder.isCanceled()) {
                    holder.abort();
                }
                // Entries are removed whether they were aborted, already canceled or null, so a
                // pass that completes leaves the list empty.
                iterator.remove();
            }
        }catch (Throwable err){
            LogUtils.e(err);
        }
    }
}
