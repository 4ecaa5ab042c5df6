// Stand-in for Fresco's PipelineDraweeController (drawee.backends.pipeline): loads its request while attached.
package com.facebook.drawee.backends.pipeline;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
  private static final AtomicInteger ids = new AtomicInteger();

  private final Resources resources;
  private final ImagePipeline pipeline;
  private final List<DrawableFactory> drawableFactories;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String id = "controller-" + ids.incrementAndGet();
  private DraweeHierarchy hierarchy;
  private ImageRequest request;
  private boolean autoPlayAnimations;
  private ControllerListener<Object> listener;
  private int generation;
  private Drawable drawable;

  PipelineDraweeController(Resources resources, ImagePipeline pipeline, List<DrawableFactory> factories) {
    this.resources = resources;
    this.pipeline = pipeline;
    this.drawableFactories = factories;
  }

  @SuppressWarnings("unchecked")
  void initialize(ImageRequest request, boolean autoPlay, ControllerListener<?> listener) {
    this.request = request;
    this.autoPlayAnimations = autoPlay;
    this.listener = (ControllerListener<Object>) listener;
  }

  @Override
  public void setHierarchy(DraweeHierarchy hierarchy) {
    this.hierarchy = hierarchy;
  }

  @Override
  public void onAttach() {
    // Every attach starts a new fetch, whereas Fresco submits only when its controller has no
    // request submitted since its last release.
    final int gen = ++generation;
    final ImageRequest req = request;
    if (req == null) {
      setDrawable(null);
      return;
    }
    if (listener != null) listener.onSubmit(id, null);
    // A single blocking fetch on the pipeline's executor; Fresco subscribes to a data source,
    // which can also report intermediate images.
    pipeline.getExecutor().execute(() -> {
      try {
        CloseableImage image = pipeline.fetchDecodedImageSync(req);
        Drawable d = createDrawable(image);
        mainHandler.post(() -> {
          if (gen != generation) return;
          setDrawable(d);
          Animatable anim = d instanceof Animatable ? (Animatable) d : null;
          if (anim != null && autoPlayAnimations) anim.start();
          if (listener != null) listener.onFinalImageSet(id, image, anim);
        });
      } catch (Throwable t) {
        mainHandler.post(() -> {
          if (gen != generation) return;
          if (hierarchy instanceof GenericDraweeHierarchy) ((GenericDraweeHierarchy) hierarchy).setFailure(t);
          if (listener != null) listener.onFailure(id, t);
        });
      }
    });
  }

  @Override
  public void onDetach() {
    // Clears the image at once, where Fresco defers the release so that a quick re-attach keeps
    // it.
    generation++;
    setDrawable(null);
  }

  private void setDrawable(Drawable d) {
    if (drawable instanceof Animatable && drawable != d) ((Animatable) drawable).stop();
    drawable = d;
    // Without an image the hierarchy is reset, as on release.
    if (hierarchy instanceof GenericDraweeHierarchy) ((GenericDraweeHierarchy) hierarchy).setImage(d);
  }

  private Drawable createDrawable(CloseableImage image) {
    for (DrawableFactory factory : drawableFactories) {
      if (factory.supportsImageType(image)) {
        Drawable d = factory.createDrawable(image);
        if (d != null) return d;
      }
    }
    if (image instanceof CloseableStaticBitmap) {
      return new BitmapDrawable(resources, ((CloseableStaticBitmap) image).getUnderlyingBitmap());
    }
    throw new UnsupportedOperationException("Unrecognized image class: " + image);
  }
}
