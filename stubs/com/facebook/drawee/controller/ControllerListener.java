// Stand-in for Fresco's ControllerListener (drawee.controller).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Lacks Fresco's intermediate-image and release callbacks.
 */
public interface ControllerListener<INFO> {
  void onSubmit(String id, Object callerContext);

  void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

  void onFailure(String id, Throwable throwable);
}
