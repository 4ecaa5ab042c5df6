// Stand-in for React Native's MessageQueueThreadImpl (bridge.queue) under its shortened member (MessageQueueThreadImpl); compile-only.
package com.facebook.react.bridge.queue;

public class MessageQueueThreadImpl {
    public static void a(com.facebook.react.common.futures.SimpleSettableFuture a0, java.util.concurrent.Callable a1) {}
}
