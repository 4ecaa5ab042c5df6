// Stand-in for Fresco's ProducerContext (imagepipeline.producers); compile-only.
package com.facebook.imagepipeline.producers;

public interface ProducerContext {}
