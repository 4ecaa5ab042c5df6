// Stand-in for Fresco's SimpleDraweeView (drawee.view): loads a URI through the pipeline.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends GenericDraweeView {
  public SimpleDraweeView(Context context) {
    super(context);
  }

  @Override
  public void setImageURI(Uri uri) {
    setImageURI(uri == null ? null : uri.toString());
  }

  public void setImageURI(String uri) {
    // Fails here if Fresco is uninitialized; Fresco's view already fails on construction.
    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
    builder.setImageRequest(ImageRequest.fromUri(uri));
    builder.setOldController(getController());
    setController(builder.build());
  }
}
