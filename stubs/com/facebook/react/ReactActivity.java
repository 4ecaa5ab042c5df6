// Stand-in for React Native's ReactActivity: while resumed it is the React context's current activity.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {
    protected ReactHost getReactHost() {
        return ((ReactApplication) getApplication()).getReactHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactHost().onHostResume(this);
    }

    @Override
    protected void onPause() {
        getReactHost().onHostPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getReactHost().onHostDestroy(this);
        super.onDestroy();
    }
}
