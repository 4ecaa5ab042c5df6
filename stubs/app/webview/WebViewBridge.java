// Stand-in for react-native-webview internals (WebViewBridge); compile-only.
package app.webview;

public class WebViewBridge {
    public ReactWebView webView;
}
