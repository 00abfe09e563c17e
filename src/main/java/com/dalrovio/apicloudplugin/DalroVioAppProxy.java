/*
 * Reads the app key and an optional server domain from the "dalrovio" feature settings when the
 * application is created, then starts the DalroVio SDK with them. The domain, when present, is set
 * before init is called.
 */
package com.dalrovio.apicloudplugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.net.shoot.sharetracesdk.DalroVio;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class DalroVioAppProxy extends ApplicationDelegate {

    private static final String FEATURE_NAME = "dalrovio";
    private static final String APP_KEY = "com.dalrovio.APP_KEY";
    private static final String SERVER_DOMAIN = "com.dalrovio.SERVER_DOMAIN";

    @Override
    public void onApplicationCreate(Context context, AppInfo ai) {
        super.onApplicationCreate(context, ai);
        String appKey = ai.getFeatureValue(FEATURE_NAME, APP_KEY);
        String serverDomain = ai.getFeatureValue(FEATURE_NAME, SERVER_DOMAIN);
        // An empty or missing domain skips the setServerDomain call entirely.
        if (!TextUtils.isEmpty(serverDomain)) {
            DalroVio.setServerDomain(serverDomain);
        }
        // The application context is cast to Application for init; the key is passed as read, even
        // if it is empty.
        DalroVio.init((Application) context.getApplicationContext(), appKey);
    }
}
