// Stand-in for the Cocos engine's GlobalObject: holds the activity the engine runs in.
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
