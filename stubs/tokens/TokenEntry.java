// Stand-in for firebase-messaging internals (TokenEntry); compile-only.
package tokens;

public class TokenEntry {
    public String token;
    public static String encode(String a0, String a1, long a2) { return null; }
}
