// Stand-in for firebase-messaging intent service internals (IntentProcessor); compile-only.
package app.messaging;

public interface IntentProcessor {
    void process(android.content.Intent a0);
}
