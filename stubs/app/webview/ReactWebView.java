// Stand-in for react-native-webview's RNCWebView: ReactWebView; compile-only.
package app.webview;

import android.content.Context;
import android.webkit.WebView;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactWebView extends WebView {
    public ReactWebView(Context context) {
        super(context);
    }

    public ThemedReactContext getThemedReactContext() { return null; }

    public void onMessage(String message, String url) {}
}
