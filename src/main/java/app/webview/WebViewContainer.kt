/*
 * Wraps a ReactWebView in a FrameLayout with a transparent background, and exposes the WebView and
 * its parent's view id.
 */
package app.webview

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext

class WebViewContainer(context: ThemedReactContext, webView: ReactWebView) : FrameLayout(context) {
    private val webView: ReactWebView

    init {
        webView.setBackgroundColor(Color.TRANSPARENT)
        this.addView(webView)
        // The container has no other children, so child 0 is the WebView just added.
        this.webView = getChildAt(0) as ReactWebView
    }

    fun getWebView(): ReactWebView {
        return webView
    }

    companion object {
        @JvmStatic
        fun parentViewId(webView: WebView): Int {
            val parent = webView.getParent() as? View

            // The parent's id, or View.NO_ID when the WebView is detached or its parent is not a
            // View.
            return parent?.id ?: View.NO_ID
        }
    }
}
