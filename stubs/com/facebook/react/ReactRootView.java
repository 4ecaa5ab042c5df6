// Stand-in for React Native's ReactRootView; compile-only.
package com.facebook.react;

import com.facebook.react.uimanager.JSPointerDispatcher;
import com.facebook.react.uimanager.JSTouchDispatcher;

public class ReactRootView {
    public JSTouchDispatcher mJSTouchDispatcher;
    public JSPointerDispatcher mJSPointerDispatcher;
}
