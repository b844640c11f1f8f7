// Stand-in for Cocos2d-x's Cocos2dxActivity: a plain Activity with the engine hooks the game activity uses
// (TAG, onCreate calling onLoadNativeLibraries). There is no native engine: nothing is loaded.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = Cocos2dxActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
    }

    protected void onLoadNativeLibraries() {
        Log.i(TAG, "onLoadNativeLibraries: no native engine in this build");
    }
}
