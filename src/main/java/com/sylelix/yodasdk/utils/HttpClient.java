package com.sylelix.yodasdk.utils;

import android.os.Handler;

import com.sylelix.yodasdk.api.YodaClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    private static Handler mainHandler = new Handler(YodaClient.appContext.getMainLooper());

    public interface Callback2 {
        void onSuccess(String result);

        void onFailure(String errMsg);
    }

    public static String post(String url, byte[] data, Map<String, String> headers, Callback2 callback) {
        StringBuilder sResult = new StringBuilder();
        HttpURLConnection urlConnection = null;
        boolean isException = true;
        DataOutputStream dos = null;
        BufferedReader bufferedReader = null;
        try {
            URL realUrl = new URL(url);
            urlConnection = (HttpURLConnection) realUrl.openConnection();//获取一个链接
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    urlConnection.setRequestProperty(key, headers.get(key));
                }
            }
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);//能不能写
            urlConnection.setDoInput(true);//能不能读
            urlConnection.setReadTimeout(3000);
            urlConnection.setConnectTimeout(3000);
            if (data == null) {
                data = new byte[0];
            }
            dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(data);
            dos.flush();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String inputLine;
            while ((inputLine = bufferedReader.readLine()) != null) {
                sResult.append(inputLine);
            }
            isException = false;
        } catch (Exception e) {
            notifyFailure(e.toString(), callback);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    notifyFailure(e.toString(), callback);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    notifyFailure(e.toString(), callback);
                }
            }
            //使用finally块来关闭输出流、输入流
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (!isException) {
            mainHandler.post(new CallbackNotifier(callback, sResult.toString()));
        }
        return sResult.toString();
    }

    private static void notifyFailure(final String message, final Callback2 callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
}
