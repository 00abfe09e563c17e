// Stand-in for the APICloud app engine's app information (a host program, not rebuilt): the feature values that
// the host read from the app's configuration, by feature name and key.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.Map;

public class AppInfo {

    private final Map<String, Map<String, String>> mFeatures;

    public AppInfo(Map<String, Map<String, String>> features) {
        mFeatures = features;
    }

    public String getFeatureValue(String feature, String key) {
        Map<String, String> values = mFeatures.get(feature);
        return values == null ? null : values.get(key);
    }
}
