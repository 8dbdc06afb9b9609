/*
 * Identifies a bridge method by name, namespace and sync or async kind, and serves as the key in
 * the adapters' method maps. Null names become empty strings and surrounding whitespace is
 * trimmed, so " toast " and "toast" give the same key.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 此类是ApiHandler用于方法描述的类
 */
@Keep
public class ApiHandlerMethodDes {

    private String methodName;
    private String nameSpace;
    private boolean isAsync;

    private int hash;

    public ApiHandlerMethodDes(String methodName, String nameSpace, boolean isAsync) {
        this.methodName = methodName == null ? "" : methodName.trim();
        this.nameSpace = nameSpace == null ? "" : nameSpace.trim();
        this.isAsync = isAsync;
    }

    /**
     * Cached after the first call. isAsync is left out, so sync and async entries with one name
     * share a hash and are told apart by equals; an empty namespace adds nothing.
     */
    @Override
    public int hashCode() {
        if (hash != 0) {
            return hash;
        }
        int h = TextUtils.isEmpty(nameSpace) ? 0 : 31 * nameSpace.hashCode();
        return hash = methodName.hashCode() + h;
    }

    /**
     * Accepts subclasses, so a CallParams equals a plain descriptor with the same three values,
     * which is how a call finds its map entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ApiHandlerMethodDes)) {
            return false;
        }
        ApiHandlerMethodDes comparedItem = ((ApiHandlerMethodDes) obj);
        if (!TextUtils.equals(comparedItem.methodName, methodName)) {
            return false;
        }
        if (!TextUtils.equals(comparedItem.nameSpace, nameSpace)) {
            return false;
        }
        return comparedItem.isAsync == isAsync;

    }

    public String getMethodName() {
        return methodName;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public boolean isAsync() {
        return isAsync;
    }
}
