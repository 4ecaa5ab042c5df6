// Stand-in for React Native's PromiseImpl (bridge): settles once through a resolve or reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) resolve.invoke(value);
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        if (reject != null) {
            // Only code and message are set here; RN's PromiseImpl also adds userInfo and
            // nativeStackAndroid.
            WritableMap error = new JavaOnlyMap();
            error.putString("code", code == null ? "EUNSPECIFIED" : code);
            error.putString("message", message != null ? message
                    : throwable != null ? throwable.getMessage() : "Error not specified.");
            reject.invoke(error);
        }
        resolve = null;
        reject = null;
    }
}
