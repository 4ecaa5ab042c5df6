package app.network;

import app.text.Strings;

import java.net.URI;
import java.net.URISyntaxException;

public final class OriginUtil {
    public static final String toOrigin(OriginUtil originUtil, String inputUrl) {
        String scheme;
        // Calling getClass on a null originUtil throws NullPointerException, so the first argument
        // must not be null.
        originUtil.getClass();
        try {
            URI uri = new URI(inputUrl);
            String uriScheme = uri.getScheme();
            if (uriScheme != null) {
                // ws/wss map to http/https; http/https are kept; anything else gives an empty scheme
                switch (uriScheme.hashCode()) {
                    case 3804:
                        if (uriScheme.equals("ws")) {
                            scheme = "http";
                            break;
                        } else {
                            scheme = "";
                            break;
                        }
                    case 118039:
                        if (uriScheme.equals("wss")) {
                            scheme = "https";
                            break;
                        } else {
                            scheme = "";
                            break;
                        }
                    // If the hash matches but equals fails, control falls through to the next case
                    // and then to default, which gives an empty scheme.
                    case 3213448:
                        if (uriScheme.equals("http")) {
                            scheme = uri.getScheme();
                            break;
                        }
                    case 99617003:
                        if (uriScheme.equals("https")) {
                            scheme = uri.getScheme();
                            break;
                        }
                    default:
                        scheme = "";
                        break;
                }
            } else {
                scheme = "";
            }
            if (uri.getPort() != -1) {
                return String.format("%s://%s:%s", scheme, uri.getHost(), uri.getPort());
            }
            return String.format("%s://%s", scheme, uri.getHost());
        } catch (URISyntaxException unused) {
            // A URISyntaxException is rethrown as an IllegalArgumentException whose message names
            // the input.
            throw new IllegalArgumentException(Strings.concat("Unable to set ", inputUrl, " as default origin header"));
        }
    }
}
