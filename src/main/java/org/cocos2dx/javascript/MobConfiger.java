/*
 * Fetches a key/value configuration over HTTP on a background thread and stores every entry of the
 * response's data object as a string in the BlockFarmPrefer shared preferences, where getConfig
 * later reads it. init starts the fetch and passes the raw body to initParams. Until that write
 * finishes, getConfig returns the caller's default. The single instance is created lazily with
 * double-checked locking.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class MobConfiger {
    /**
     * volatile so the unlocked check in getInstance sees a fully built instance made on another
     * thread.
     */
    private static volatile MobConfiger instance = null;

    public static MobConfiger getInstance() {
        if (instance == null) {
            synchronized (MobConfiger.class) {
                if (instance == null) {
                    instance = new MobConfiger();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the same preferences file that initParams writes, so a key that was never fetched, or
     * was missing from every successful response, yields defaut.
     */
    public String getConfig(Context context, String key, String defaut) {
        return context
                .getSharedPreferences("BlockFarmPrefer", Context.MODE_PRIVATE)
                .getString(key, defaut);
    }

    /**
     * Returns at once without blocking the caller; any network or parse failure is only printed,
     * and the stored values stay as they were.
     */
    public void init(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    //构造Request对象
                    Request request = new Request.Builder()
                            .url(System.getProperty("config.url", "https://config.example/param.php?id=") + context.getPackageName())
                            .build();
                    String response = client.newCall(request).execute().body().string();
                    getInstance().initParams(context, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        thread.start();
    }


    public void initParams(Context context, String response) {
        try {
            // Non-JSON text or a missing integer code throws here, is printed, and stores nothing.
            JSONObject result = new JSONObject(response);
            // code = 0，请求成功
            if (result.getInt("code") == 0) {
                JSONObject data = result.getJSONObject("data");
                SharedPreferences prefer = context.getSharedPreferences("BlockFarmPrefer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                // Each key in data overwrites any earlier value under the same name; stored keys
                // absent from data are kept. For example, data {"a":1} stores "1" under a.
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    editor.putString(key, data.getString(key));
                }
                // commit writes synchronously, which is acceptable here because the work already
                // runs on the fetch thread.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
