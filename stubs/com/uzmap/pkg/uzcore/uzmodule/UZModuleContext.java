// Stand-in for the APICloud app engine's call context (a host program, not rebuilt): the parameters that the
// page's script passed to a jsmethod_, and success() that hands a result back to the script's callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

import java.util.function.Consumer;

public class UZModuleContext {

    private final JSONObject mParams;
    private final Consumer<JSONObject> mCallback;

    public UZModuleContext(JSONObject params, Consumer<JSONObject> callback) {
        mParams = params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public void success(JSONObject result) {
        mCallback.accept(result);
    }
}
