/*
 * Builds a test screen that opens web pages in QWebViewActivity from typed URLs, fixed URLs, or a
 * list of ParamUrl entries. Constructing the activity starts a background thread that calls
 * loginByGet. The raw response travels in a Message bundle under the key "value" to the handler,
 * which parses it with Gson and replaces paramUrlList. initButtons turns whatever paramUrlList
 * holds into buttons inside defaultWebviewLayout, and initUrls appends hardcoded entries to that
 * same list. onCreate wires the layout views, the web-debug switch and the three open buttons.
 */
package com.lanmerio.wallpaper.shell.qapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.open.qbase.qapp.ParamUrl;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.utlis.Request;
import com.lanmerio.wallpaper.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QAppActivity extends AppCompatActivity
{

    private LinearLayout defaultWebviewLayout,x5WebviewLayout;
    /**
     * Shared by every generated button: full width, height wrapped to content.
     */
    private LinearLayout.LayoutParams itemParams;
    private Switch webDebugSwitch;

    /**
     * Starts empty, so initButtons adds nothing until the handler or initUrls fills it; the
     * handler swaps in a new list instance rather than adding to this one.
     */
    private List<ParamUrl> paramUrlList = new ArrayList<>();


    /**
     * The no-arg Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs there rather than on the network thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            LogUtils.i("mylog", "请求结果为-->" + val);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ParamUrl objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<ParamUrl>>()
            {
            }.getType();
            Gson gson = new Gson();
            // Replaces the whole list, so any entries added earlier by initUrls are dropped.
            paramUrlList = gson.fromJson(val, listType);
        }
    };


    /**
     * Starts the request as soon as the instance exists, before onCreate, so the result may arrive
     * before or after the views are set up.
     */
    public QAppActivity()
    {
        new Message();
        Thread th = new Thread(networkTask);
        th.start();

    }

    /**
     * Runs on the worker thread; the Bundle key "value" must match the one read in handleMessage.
     */
    Runnable networkTask = new Runnable()
    {
        @Override
        public void run()
        {
            // 在这里进行 http request.网络请求相关操作
            String result = loginByGet();
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", result);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qapp);
        defaultWebviewLayout = (LinearLayout)findViewById(R.id.default_webview_layout);
        x5WebviewLayout = (LinearLayout)findViewById(R.id.x5_webview_layout);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webDebugSwitch = findViewById(R.id.web_debug);
        // Forces web debugging on each time the screen is created; setChecked runs before the
        // listener is attached, so it does not trigger the toggle below.
        QApp.setWebDebuggable(true);
        webDebugSwitch.setChecked(QApp.isWebDebuggable());
        webDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Toggles the stored flag on every change; isChecked itself is not read.
                boolean debuggable = !QApp.isWebDebuggable();
                QApp.setWebDebuggable(debuggable);
            }
        });

        final Button btnOpenOnline = findViewById(R.id.btn_open_online);
        final EditText edtOnlineUrl = findViewById(R.id.edt_online_url);
        btnOpenOnline.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = edtOnlineUrl.getText().toString();
                // An empty field falls back to a fixed demo page.
                if(TextUtils.isEmpty(url))
                {
                    url = "http://203.0.113.10:4000/public/downloadDemo.html?t=1571903351443";
                }
                QWebViewActivity.start(QAppActivity.this,url);
            }
        });

        final Button btnOpen = findViewById(R.id.btn_open);
        final EditText edtUrl = findViewById(R.id.edt_url);
        btnOpen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = edtUrl.getText().toString();
                // Empty input falls back to a page bundled in the app's assets.
                if(TextUtils.isEmpty(url))
                {
                    url = "file:///android_asset/js-call-native.html";
                }
                QWebViewActivity.start(QAppActivity.this,url);
            }
        });


        Button offBtn = findViewById(R.id.btn_offline);
        offBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Always opens this fixed URL; no input field is read.
                String url = "http://test-m.example/activity_dest/yq/index.html?shareDev=1&lxdev=9&dev=4&_nv_source=my_horizontal_invite&v=30927000&lat=0.0&lon=0.0&network=wifi&dc=DEVICE_ID&dtu=004&uuid=USER_UUID&vn=3.9.27.000-debug&brand=Xiaomi#35f7BNbbM9JTT6OM7O9UVKMESFdejom554fxPffdaA6bGxhCXzTxiOhh85ICfscoXnEaCmU9HT2IwOs";
                QWebViewActivity.start(QAppActivity.this,url);
            }
        });
    }

    /**
     * Adds one full-width button per ParamUrl to defaultWebviewLayout, in list order; calling it
     * twice adds duplicate buttons, and an empty list adds nothing.
     */
    private void initButtons()
    {
        for (ParamUrl p : paramUrlList)
        {
            Button btn = new Button(this);
            btn.setText(p.getName());
            btn.setLayoutParams(itemParams);
            defaultWebviewLayout.addView(btn);
            // Copied into a final local so each click listener keeps its own entry's URL.
            final String targetUrl = p.getUrl();
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    QWebViewActivity.start(QAppActivity.this,targetUrl);
                }
            });
        }
    }

    /**
     * Appends rather than replaces, naming entries by index: the 12 URLs become test0 through
     * test11, and repeated URLs still get separate entries.
     */
    private void initUrls()
    {
        String[] urls = new String[]{
                "https://game-a.example/index.html?uid=USER_ID&gameid=YOUR_GAME_ID&nickname=player&headimgurl=http://static.example/avatar/avatar.jpg&sex=&focus=&channel=YOUR_CHANNEL_ID&showdesktop=&focusb",
                "https://game-b.example/bkby/platform/2000/index.html?app_id=YOUR_APP_ID&app_name=game_b&appid=YOUR_APP_ID&dc=&ext=eyJzb3VyY2UiOiIifQ==&platform=qtt&sign=YOUR_SIGN&source=&ticket=YOUR_TICKET&time=15583",
                "http://game-c.example/h5/qtt.html?app_id=YOUR_APP_ID&app_name=game_c&appid=YOUR_APP_ID&dc=&ext=eyJzb3VyY2UiOiIifQ==&platform=qtt&sign=YOUR_SIGN&source=&ticket=YOUR_TICKET&time=15583426",
                "http://game-d.example/game/demo/demo.html?gameid=YOUR_GAME_ID&qdchannel=1&token=YOUR_TOKEN&nickname=player&headimgurl=http%3A%2F%2Favatar.example%2Fmmopen%2F132&uid=USER_ID&sex=0&focus=0&channel=YOUR_CHANNEL_ID&focusbonus=1&sharebonus=1&fuid=&sign=YOUR_SIGN",
                "https://game-a.example/index.html?uid=USER_ID&gameid=YOUR_GAME_ID&nickname=player&headimgurl=http://static.example/avatar/avatar.jpg&sex=&focus=&channel=YOUR_CHANNEL_ID&showdesktop=&focusb",
                "https://game-b.example/bkby/platform/2000/index.html?app_id=YOUR_APP_ID&app_name=game_b&appid=YOUR_APP_ID&dc=&ext=eyJzb3VyY2UiOiIifQ==&platform=qtt&sign=YOUR_SIGN&source=&ticket=YOUR_TICKET&time=15583",
                "http://game-c.example/h5/qtt.html?app_id=YOUR_APP_ID&app_name=game_c&appid=YOUR_APP_ID&dc=&ext=eyJzb3VyY2UiOiIifQ==&platform=qtt&sign=YOUR_SIGN&source=&ticket=YOUR_TICKET&time=15583426",
                "http://game-d.example/game/demo/demo.html?gameid=YOUR_GAME_ID&qdchannel=1&token=YOUR_TOKEN&nickname=player&headimgurl=http%3A%2F%2Favatar.example%2Fmmopen%2F132&uid=USER_ID&sex=0&focus=0&channel=YOUR_CHANNEL_ID&focusbonus=1&sharebonus=1&fuid=&sign=YOUR_SIGN",
                "https://game-e.example/static/prd/v1_0_0/e999f5fa1997cc34c260f862b6f7e9ac.html?ctsite=MTYxNDkxMF8xNTU5MDEwNTY1XzUwMDQ2ODdfMTU1OTAxMDU2NQ==#/",
                "https://game-e.example/static/prd/v1_1_0/addc1f87001df6cfdc4395bb7958f004.html?ctsite=MTYyMDM2MV8xNTU5MDQ2MjI5XzUwMDczMDRfMTU1OTA0NjIyOQ==#/",
                "https://game-e.example/static/prd/v1_0_0/e999f5fa1997cc34c260f862b6f7e9ac.html?ctsite=MTYxNDkxMF8xNTU5MDEwNTY1XzUwMDQ2ODdfMTU1OTAxMDU2NQ==#/",
                "https://game-e.example/static/prd/v1_1_0/addc1f87001df6cfdc4395bb7958f004.html?ctsite=MTYyMDM2MV8xNTU5MDQ2MjI5XzUwMDczMDRfMTU1OTA0NjIyOQ==#/"


        };
        for (int i = 0; i < urls.length; i++)
        {
            paramUrlList.add(new ParamUrl("test" + i, urls[i]));
        }
    }


    /**
     * Called from networkTask on the worker thread; sends a GET with an empty parameter map and
     * returns the string from Request.get unchanged.
     */
    public String loginByGet()
    {
        String url = "http://yapi.example/mock/704/qapp/getUrlList";
        HashMap params = new HashMap<String, String>()
        {
        };
        String result = Request.get(url, params);
        return result;
    }


}
