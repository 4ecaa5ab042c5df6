// Stand-in for Fresco's DelayProducer (imagepipeline.producers) under its shortened member; compile-only.
package com.facebook.imagepipeline.producers;

public class DelayProducer {
  public static void a(DelayProducer producer, Consumer<?> consumer, ProducerContext context) {
    throw new UnsupportedOperationException("DelayProducer is not part of this build");
  }
}
