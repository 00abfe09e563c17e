/*
 * Runs as a Robolectric test but asserts nothing; it only prints. It uses the same app-start call
 * and answer queue as DalroVioTest, so it shows what a real server returns for given keys.
 */
package com.dalrovio.apicloudplugin;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the APICloud host: starts the app with the feature values given as -DappKey and -DserverDomain, then
 * calls the module as a page's script would, with -Durl for the wake-up trace, and prints each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DalroVioExample {

    @Test
    public void run() throws Exception {
        Map<String, String> values = new HashMap<>();
        // A property that is not given puts null into the map; DalroVioTest shows a null key
        // answering with code 1001.
        values.put("com.dalrovio.APP_KEY", System.getProperty("appKey"));
        values.put("com.dalrovio.SERVER_DOMAIN", System.getProperty("serverDomain"));
        // Runs the app-start hook with the values under the "dalrovio" feature before any module
        // call, as the tests also do.
        new DalroVioAppProxy().onApplicationCreate(RuntimeEnvironment.getApplication(),
                new AppInfo(Collections.singletonMap("dalrovio", values)));

        BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
        DalroVioModule module = new DalroVioModule(new UZWebView());
        module.jsmethod_getInstallTrace(new UZModuleContext(new JSONObject(), answers::add));
        // poll with a timeout prints null if no answer arrives within 10 seconds.
        System.out.println("getInstallTrace: " + answers.poll(10, TimeUnit.SECONDS));

        JSONObject params = new JSONObject();
        params.put("iosUrl", System.getProperty("url", ""));
        module.jsmethod_getWakeupTrace(new UZModuleContext(params, answers::add));
        // poll() does not wait, so an answer not delivered during the call prints as null.
        System.out.println("getWakeupTrace: " + answers.poll());
    }
}
