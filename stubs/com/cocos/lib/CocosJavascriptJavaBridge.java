// Stand-in for the Cocos engine's script bridge: there is no script engine, so each script is
// logged instead of evaluated.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("CocosJavascriptJavaBridge", script);
    }
}
