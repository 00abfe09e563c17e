/*
 * Exposes two script-callable methods that ask the DalroVio SDK for install and wake-up trace data
 * and send the outcome back through the module context. Both paths build their reply with
 * extractToResult: a JSON object with code, msg and a data object holding paramsData and channel.
 * Failures also go through success, so the caller tells them apart only by a code other than 200.
 * The wake-up path needs a URL from the call parameters before it queries anything.
 */
package com.dalrovio.apicloudplugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.DalroVio;
import cn.net.shoot.sharetracesdk.DalroVioInstallListener;
import cn.net.shoot.sharetracesdk.DalroVioWakeUpListener;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class DalroVioModule extends UZModule {

    private static final String TAG = "DalroVioModule";

    public DalroVioModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 获取安装参数
     */
    public void jsmethod_getInstallTrace(final UZModuleContext moduleContext) {
        Log.e(TAG, "start dalrovio getInstallTrace #########");
        // Both listener callbacks answer through success, so the script gets one result shape
        // whatever happens.
        DalroVio.getInstallTrace(new DalroVioInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                // A null AppData is reported as code -1 with empty paramsData and channel.
                if (appData == null) {
                    moduleContext.success(extractToResult(-1, "Extract data fail.", "", ""));
                } else {
                    moduleContext.success(extractToResult(200, "Success", appData.getParamsData(), appData.getChannel()));
                }
            }

            @Override
            public void onError(int code, String message) {
                // The SDK's own error code and message are forwarded unchanged, with empty data
                // fields.
                moduleContext.success(extractToResult(code, message, "", ""));
            }
        });
    }

    public void jsmethod_getWakeupTrace(UZModuleContext moduleContext) {
        // Falls back to "data" when "iosUrl" is absent; without a URL nothing is reported.
        String iosUrl = moduleContext.optString("iosUrl");
        if (TextUtils.isEmpty(iosUrl)) {
            iosUrl = moduleContext.optString("data");
        }
        if (TextUtils.isEmpty(iosUrl)) {
            return;
        }

        // The URL string is parsed and carried as the data of an Intent with an empty action.
        Uri schemeData = Uri.parse(iosUrl);

        // Only onWakeUp is handled here, so this listener has no separate error reply.
        DalroVio.getWakeUpTrace(new Intent("", schemeData), new DalroVioWakeUpListener() {
            @Override
            public void onWakeUp(AppData appData) {
                if (appData == null) {
                    moduleContext.success(extractToResult(-1, "Extract data fail.", "", ""));
                } else {
                    moduleContext.success(extractToResult(200, "Success", appData.getParamsData(), appData.getChannel()));
                }
            }
        });
    }

    /**
     * For example, code 200, "Success", "a=1" and null give
     * {"code":200,"msg":"Success","data":{"paramsData":"a=1","channel":""}}. If a put throws, the
     * error is logged and the partly filled object is still returned.
     */
    private JSONObject extractToResult(int code, String msg, String paramsData, String channel) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            JSONObject data = new JSONObject();
            data.put("paramsData", defaultValue(paramsData));
            data.put("channel", defaultValue(channel));
            result.put("data", data);
        } catch (Throwable e) {
            Log.e(TAG, "extractToResult error, " + e.getMessage());
        }
        return result;
    }

    /**
     * Null becomes "", because JSONObject.put with a null value would remove the key instead of
     * storing it.
     */
    private String defaultValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
