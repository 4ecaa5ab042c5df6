// Stand-in for firebase-auth's exception (AuthException); compile-only.
package auth;

public class AuthException extends Exception {
    public String errorCode;
}
