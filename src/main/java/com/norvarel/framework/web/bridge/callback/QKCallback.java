/*
 * Builds the javascript: URLs that native code loads into a WebView to call page functions. It
 * either calls a named callback with one string argument or calls QKApi.sendEvent with a JSON
 * payload. A single lazily created instance holds the callback name used by sendNotify. sendNotify
 * keeps its script in callbackEvent and the debug log, while notifyCallbackEvent and the public
 * createCmdParam methods return scripts for the caller to load.
 */
package com.norvarel.framework.web.bridge.callback;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;

public class QKCallback {
    private static QKCallback _instance;
    public static QKCallback getInstance() {
        if (_instance == null) {
            _instance = new QKCallback();
        }
        return _instance;
    }

    /**
     * Stays empty until setCallback is called; sendNotify replaces an empty or null value with
     * onCallBack, and that default then stays.
     */
    private String callback = "";

    private QKCallback() {

    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * The shorter overloads default status to 0 and message and extra to empty strings, so
     * sendNotify(3, 7) builds type 3, id 7, status 0.
     */
    public void sendNotify(int type, int id) {
        sendNotify(type, id, 0, "");
    }
    public void sendNotify(int type, int id, int status) {
        sendNotify(type, id, status, "");
    }
    public void sendNotify(int type, int id, int status, String extra) {
        sendNotify(type, id, status, "", extra);
    }
    public void sendNotify(int type, int id, int status, String message, String extra) {
        CallBackParam data = new CallBackParam();
        data.type = type;
        data.id = id;
        data.status = status;
        data.message = message;
        data.data = extra;
        sendNotify(data);
    }
    /**
     * Anything other than a CallBackParam is sent as its toString text through the escaping
     * overload.
     */
    public void sendNotify(Object param) {
        if (TextUtils.isEmpty(callback)) { callback = "onCallBack"; }
        if (param instanceof CallBackParam) {
            callbackEvent = createCmdParam(callback, (CallBackParam)param);
        } else {
            callbackEvent = createCmdParam(callback, param.toString());
        }
        Log.d("QuKan", callbackEvent);
    }
    private static String callbackEvent;
    /**
     * Serialises the whole CallBackParam with JSONUtils and passes the JSON text as one
     * single-quoted string, so the page callback receives a string to parse, not an object.
     */
    private String createCmdParam(String cbName, CallBackParam param) {
        String js = "javascript:if(typeof " + cbName + " != 'undefined')";
        js += cbName;
        js += "('" + JSONUtils.toJSON(param) + "')";
        return js;
    }
    public String createCmdParam(String cbName) {
        String js = "javascript:if(typeof " + cbName + " != 'undefined')";
        js += cbName;
        js += "()";
        return js;
    }
    public String createCmdParam(String cbName, String param) {
        // Only a plain identifier or a dotted path such as app.onResult passes; anything else
        // yields a script that does nothing.
        if (cbName == null || !cbName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return "javascript:void(0)";
        }
        String js = "javascript:if(typeof " + cbName + " != 'undefined')";
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again: it's becomes it\'s and 50% becomes 50\x25. The line and paragraph
        // separators would otherwise end the string literal.
        js += cbName;
        // The data sits in a quoted string of a javascript: URL, which is percent-decoded first.
        js += "('" + (TextUtils.isEmpty(param) ? "" : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")) + "')";
        // Strips every carriage return and line feed, plus any '|', which the character class also
        // holds.
        js = js.replaceAll("[\r|\n]*", "");

        return js;
    }

    public static class CallBackParam {
        /**
         * 异步类型
         */
        public int type;
        /**
         * 异步对象id
         */
        public int id;
        /**
         * 状态码
         */
        public int status;
        /**
         * 状态信息
         */
        public String message;
        /**
         * 附加数据
         */
        public String data;
        public String param1;
        public String param2;
    }


    /**
     * Codes without a name in WebConsts, such as 1101, get the empty try block, so loading the
     * result does nothing.
     */
    public String notifyCallbackEvent(int pageEventType, Object param) {
        String eventName = WebConsts.getEventName(pageEventType);
        if (TextUtils.isEmpty(eventName)) { return getDefaultCallbackEvent(); }
        return notifyCallbackEvent(eventName, param);
    }

    /**
     * 调用JS接口
     */
    public String notifyCallbackEvent(int pageEventType, Object param, String id) {
        String ev = JSONUtils.toJSON(param);
        StringBuilder eventBuilder = new StringBuilder();
        eventBuilder.append("javascript:");
        eventBuilder.append("try{");
        eventBuilder.append("QKApi.sendEvent(");
        eventBuilder.append(pageEventType);
        eventBuilder.append(",");
        eventBuilder.append(ev);
        eventBuilder.append(",");
        // The id is written unquoted, so it becomes a JavaScript expression; an empty or null id
        // becomes an empty string literal. Type 1002, param {"a":1} and id 5 give
        // javascript:try{QKApi.sendEvent(1002,{"a":1},5);}catch(e){}.
        if (TextUtils.isEmpty(id)) {
            eventBuilder.append("\"\"");
        } else {
            eventBuilder.append(id);
        }
        eventBuilder.append(");");
        eventBuilder.append("}catch(e){}");
        return eventBuilder.toString();
    }

    /**
     * 调用JS接口
     */
    public String notifyCallbackEvent(String pageEventType, Object param) {
        // The event name is quoted and no id is passed, so code 1002 arrives as
        // QKApi.sendEvent('userStatusChange',...).
        String ev = JSONUtils.toJSON(param);

        StringBuilder eventBuilder = new StringBuilder();
        eventBuilder.append("javascript:");
        eventBuilder.append("try{");
        eventBuilder.append("QKApi.sendEvent('");
        eventBuilder.append(pageEventType);
        eventBuilder.append("',");
        eventBuilder.append(ev);
        eventBuilder.append(");");
        eventBuilder.append("}catch(e){}");
        return eventBuilder.toString();
    }

    private String getDefaultCallbackEvent() {
        StringBuilder eventBuilder = new StringBuilder();
        eventBuilder.append("javascript:");
        eventBuilder.append("try{");
        eventBuilder.append("} catch(e){}");
        return eventBuilder.toString();
    }

}
