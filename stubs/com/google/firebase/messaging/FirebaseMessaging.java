// Stand-in for firebase-messaging internals (FirebaseMessaging); compile-only.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public Object b;
    public FirebaseMessaging i;
    public app.AppHandle a;
    public static storage.TokenStore d(Object a0) { return null; }
    public String e() { return null; }
    public String l() { return null; }
}
