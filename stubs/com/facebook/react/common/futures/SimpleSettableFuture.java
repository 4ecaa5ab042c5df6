// Stand-in for React Native's SimpleSettableFuture (common.futures) (SimpleSettableFuture); compile-only.
package com.facebook.react.common.futures;

public class SimpleSettableFuture<T> {
}
