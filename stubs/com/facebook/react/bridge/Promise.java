// Stand-in for React Native's Promise (bridge).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);

    default void reject(String code, String message) {
        reject(code, message, null);
    }

    default void reject(String code, Throwable throwable) {
        reject(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    default void reject(Throwable throwable) {
        reject(null, throwable == null ? null : throwable.getMessage(), throwable);
    }
}
