// Small working replacement for the trace SDK (outside code). Install traces come from the trace server at the
// configured domain over HTTP (GET /trace?appKey=...); wake-up traces come from the query of the Intent's URI.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DalroVio {

    public static final int ERROR_NO_APP_KEY = 1001;
    public static final int ERROR_NETWORK = 1002;

    private static String sServerDomain = "trace.dalrovio.invalid";
    private static String sAppKey;

    public static void setServerDomain(String serverDomain) {
        sServerDomain = serverDomain;
    }

    public static void init(Application application, String appKey) {
        sAppKey = appKey;
    }

    /** Answers on a worker thread: onInstall with the server's trace, or onError with a code and a message. */
    public static void getInstallTrace(final DalroVioInstallListener listener) {
        if (TextUtils.isEmpty(sAppKey)) {
            listener.onError(ERROR_NO_APP_KEY, "App key is empty.");
            return;
        }
        final String address = "http://" + sServerDomain + "/trace?appKey=" + URLEncoder.encode(sAppKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject body;
                int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    body = new JSONObject(out.toString("UTF-8"));
                } catch (Exception e) {
                    listener.onError(ERROR_NETWORK, "Trace server unreachable: " + e.getMessage());
                    return;
                }
                if (status == 200) {
                    listener.onInstall(new AppData(body.optString("paramsData"), body.optString("channel")));
                } else {
                    listener.onError(body.optInt("code", status), body.optString("msg"));
                }
            }
        }).start();
    }

    /** channel is the URI's channel parameter, paramsData the rest of its query; no query gives null. */
    public static void getWakeUpTrace(Intent intent, DalroVioWakeUpListener listener) {
        Uri uri = intent.getData();
        String query = uri == null ? null : uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            listener.onWakeUp(null);
            return;
        }
        StringBuilder paramsData = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.startsWith("channel=") || pair.equals("channel")) {
                continue;
            }
            if (paramsData.length() > 0) {
                paramsData.append('&');
            }
            paramsData.append(pair);
        }
        listener.onWakeUp(new AppData(paramsData.toString(), uri.getQueryParameter("channel")));
    }
}
