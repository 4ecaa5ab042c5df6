/*
 * Shows a WebView's fullscreen video view on top of the activity's content and restores the page
 * afterwards. onShowCustomView saves the view and its callback, unlocks orientation, makes the
 * view immersive over a black background, adds it to the content view and hides the WebView. It
 * also registers a lifecycle listener. onHideCustomView reverses each of these steps and puts back
 * the orientation given to the constructor. A non-null customView marks fullscreen as active, and
 * that guards both methods.
 */
package app.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import com.facebook.react.uimanager.ThemedReactContext

class FullscreenVideoChromeClient(webView: ReactWebView?, val activity: Activity, val requestedOrientation: Int) : WebChromeClientBase(webView) {
    override fun getDefaultVideoPoster(): Bitmap? {
        // A new ARGB_8888 bitmap starts fully transparent, so the poster is a blank 50×50 image.
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
    }

    override fun onHideCustomView() {
        if (customView == null) {
            return
        }

        val webView = webView as ReactWebView
        val reactContext: ThemedReactContext = webView.getThemedReactContext()
        val decorView = reactContext.reactApplicationContext.getCurrentActivity().findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)!!

        // When the WebView sits in a different view tree than the activity content, for example
        // another window, its whole root is shown again; otherwise only the WebView is.
        if (decorView.rootView !== webView.rootView) {
            webView.rootView.visibility = View.VISIBLE
        } else {
            webView.visibility = View.VISIBLE
        }

        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        decorView.removeView(customView)
        // The callback must be told so the WebView leaves fullscreen itself. It is non-null here
        // because onShowCustomView sets it together with customView.
        customViewCallback!!.onCustomViewHidden()
        customView = null
        customViewCallback = null
        activity.requestedOrientation = requestedOrientation
        reactContext.removeLifecycleEventListener(this)
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // A second request while a view is already shown is refused by hiding the new view at
        // once.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        customView = view
        customViewCallback = callback
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        customView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        // Lets the video view lay out past the system bars.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        customView!!.setBackgroundColor(Color.BLACK)

        val webView = webView as ReactWebView
        val reactContext: ThemedReactContext = webView.getThemedReactContext()
        val decorView = reactContext.reactApplicationContext.getCurrentActivity().findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)!!

        decorView.addView(customView, WebChromeClientBase.FULLSCREEN_LAYOUT_PARAMS)

        if (decorView.rootView !== webView.rootView) {
            webView.rootView.visibility = View.GONE
        } else {
            webView.visibility = View.GONE
        }

        // The listener is removed again in onHideCustomView, so each show/hide pair leaves the
        // registration count unchanged.
        reactContext.addLifecycleEventListener(this)
    }
}
