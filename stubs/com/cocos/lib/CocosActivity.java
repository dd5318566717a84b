// Stand-in for the Cocos engine's base activity: the engine is not rebuilt. It only makes itself
// the current activity, as the engine does before the game starts.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.activity = this;
    }
}
