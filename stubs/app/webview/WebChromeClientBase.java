// Stand-in for react-native-webview's RNCWebChromeClient: WebChromeClientBase; compile-only.
package app.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.facebook.react.bridge.LifecycleEventListener;

public class WebChromeClientBase extends WebChromeClient implements LifecycleEventListener {
    public static final ViewGroup.LayoutParams FULLSCREEN_LAYOUT_PARAMS = null;
    public WebView webView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebChromeClientBase(ReactWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onHostResume() {}

    @Override
    public void onHostPause() {}

    @Override
    public void onHostDestroy() {}
}
