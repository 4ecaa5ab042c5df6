// Stand-in for Fresco's producer Consumer (imagepipeline.producers); compile-only.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {}
