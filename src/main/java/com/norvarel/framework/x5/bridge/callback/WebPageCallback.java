/*
 * Builds "javascript:" command strings that call page-side functions with JSON or escaped string
 * arguments, for a WebView to load. One lazily created instance keeps the name of the page
 * callback function, used by the sendNotify overloads, which all funnel into sendNotify(Object).
 * The notifyCallbackEvent overloads instead target QKApi.sendEvent and wrap the call in try/catch
 * so a page without that object does not raise an error. createCmdParam(String, String) validates
 * the function name and escapes the argument, while the other builders insert their parts as
 * given.
 */
package com.norvarel.framework.x5.bridge.callback;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;

/**
 * 代码执行脚本
 */
public class WebPageCallback {

    /**
     * Created on the first getInstance call and shared afterwards, so the callback name set
     * through setCallback applies to every caller.
     */
    private static WebPageCallback _instance;
    private String callback = "";
    /**
     * Static, so it only holds the most recently built command, overwritten by every sendNotify.
     */
    private static String callbackEvent;

    private WebPageCallback(){}

    public static WebPageCallback getInstance(){
        if(_instance == null){
            _instance = new WebPageCallback();
        }
        return _instance;
    }

    public void setCallback(String callback){
        this.callback = callback;
    }

    public void sendNotify(int type,int id){
        sendNotify(type,id,0,"");
    }

    public void sendNotify(int type,int id,int status){
        sendNotify(type,id,status,"");
    }

    public void sendNotify(int type,int id,int status,String data){
        sendNotify(type,id,status,"",data);
    }

    /**
     * 发送事件
     * @param type
     * @param id
     * @param status
     * @param message
     * @param data
     */
    public void sendNotify(int type,int id,int status,String message,String data){
        CallBackParam callbackParam = new CallBackParam();
        callbackParam.type = type;
        callbackParam.id = id;
        callbackParam.status = status;
        callbackParam.message = message;
        callbackParam.data = data;
        sendNotify(callbackParam);
    }

    /**
     * 发送事件
     * @param param
     */
    public void sendNotify(Object param){
        // An empty or unset callback name falls back to "onCallBack" and the fallback is stored,
        // so later calls reuse it.
        if(TextUtils.isEmpty(callback)){
            callback = "onCallBack";
        }
        // CallBackParam is serialised to JSON; any other object goes through toString and the
        // validating, escaping overload.
        if(param instanceof CallBackParam){
            CallBackParam callbackParam = (CallBackParam) param;
            callbackEvent = createCmdParam(callback,callbackParam);
        }else{
            callbackEvent = createCmdParam(callback,param.toString());
        }
        Log.d("QuKan",callbackEvent);
    }


    /**
     * The JSON is placed inside single quotes without escaping, so the page function receives it
     * as a string, not an object.
     */
    private String createCmdParam(String callback, CallBackParam param){
        return "javascript:if(typeof "+callback+" != 'undefined')"
                + callback +"("+"'"+ JSONUtils.toJSON(param)+"')";
    }

    /**
     * Produces a call with no arguments, guarded by a typeof check so a missing function is
     * skipped on the page.
     */
    public String createCmdParam(String callback){
        return "javascript:if(typeof "+callback+" != 'undefined')"
                + callback +"("+")";
    }

    public String createCmdParam(String callback,String data){
        // The name must be a JavaScript identifier or dotted path: "app.onEvent" passes, while
        // "alert(1)" or null fails and yields a command that does nothing.
        if(callback == null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")){
            return "javascript:void(0)";
        }
        // After escaping, replaceAll strips every carriage return, line feed and '|' character
        // from the whole command, so the result stays on one line.
        return ("javascript:if(typeof "+callback+" != 'undefined')"
                + callback +"("+"'"+(!TextUtils.isEmpty(data)?escapeJs(data):"")+"')")
                .replaceAll("[\r|\n]*","");
    }

    private static String escapeJs(String s){
        StringBuilder sb = new StringBuilder();
        for(char c : s.toCharArray()){
            switch(c){
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public static class CallBackParam{
        public int type;
        public int id;
        public int status;
        public String message;
        public String data;
        public String param1;
        public String param2;
    }


    public String notifyCallbackEvent(int type, Object param){
        String eventName = WebConsts.getEventName(type);
        if(TextUtils.isEmpty(eventName)){
            // Codes with no name, for example 1101, give a script that runs an empty try block, so
            // loading it has no effect.
            return getDefaultCallbackEvent();
        }
        return notifyCallbackEvent(eventName,param);
    }


    public String notifyCallbackEvent(int type, Object param,String userId){
        String param_ = JSONUtils.toJSON(param);
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:try{");
        sb.append("QKApi.sendEvent(");
        sb.append(type);
        sb.append(",");
        sb.append(param_);
        sb.append(",");
        // A non-empty userId is appended without quotes, so it must already be a valid JavaScript
        // expression; an empty one becomes the empty string literal.
        if(TextUtils.isEmpty(userId)){
            sb.append("\"\"");
        }else{
            sb.append(userId);
        }
        sb.append(");}");
        sb.append("catch(e){}");
        return sb.toString();
    }

    /**
     * 页面事件
     * @param type
     * @param param
     * @return
     */
    public String notifyCallbackEvent(String type,Object param){
        // The event name is single-quoted without escaping and the parameter is inlined as JSON,
        // so the page receives an object rather than a string.
        return "javascript:try{"
                +"QKApi.sendEvent('"+type+"',"+JSONUtils.toJSON(param)+");"
                +"}catch(e){}";
    }



    private String getDefaultCallbackEvent(){
        return "javascript:try{} "+
                "catch(e){}";
    }

}
