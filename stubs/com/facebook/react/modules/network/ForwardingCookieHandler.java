// Stand-in for React Native's ForwardingCookieHandler (modules.network): cookies kept in the platform
// CookieManager, shared with web views.
package com.facebook.react.modules.network;

import android.webkit.CookieManager;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ForwardingCookieHandler extends CookieHandler {
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) return Collections.emptyMap();
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String key = header.getKey();
            if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
                for (String cookie : header.getValue()) CookieManager.getInstance().setCookie(uri.toString(), cookie);
            }
        }
    }
}
