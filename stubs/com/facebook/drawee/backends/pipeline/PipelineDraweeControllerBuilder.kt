// Stand-in for Fresco's PipelineDraweeControllerBuilder (drawee.backends.pipeline).
package com.facebook.drawee.backends.pipeline

import android.content.Context
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.request.ImageRequest

class PipelineDraweeControllerBuilder internal constructor(
  private val context: Context,
  private val pipeline: ImagePipeline,
  private val drawableFactories: List<DrawableFactory>,
) {
  var imageRequest: ImageRequest? = null
  var autoPlayAnimations: Boolean = false
  var controllerListener: ControllerListener<Any?>? = null
  var oldController: DraweeController? = null

  /** Re-initialises the old pipeline controller when there is one, else makes a new controller. */
  fun build(): PipelineDraweeController {
    val controller = oldController as? PipelineDraweeController
      ?: PipelineDraweeController(context.resources, pipeline, drawableFactories)
    controller.initialize(imageRequest, autoPlayAnimations, controllerListener)
    return controller
  }
}
