// Stand-in for firebase-messaging internals (TokenStore); compile-only.
package storage;

public class TokenStore {
    public Object prefs;
    public static String createKey(String a0, String a1) { return null; }
}
