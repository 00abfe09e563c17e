// Stand-in for the APICloud app engine's application delegate (a host program, not rebuilt): the host calls
// onApplicationCreate once at app start.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public abstract class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }
}
