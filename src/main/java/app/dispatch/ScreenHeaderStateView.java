/*
 * Abstract ViewGroup base that holds a React StateWrapper plus public fields for the last x, y,
 * width and height; only the wrapper has a setter.
 */
package app.dispatch;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.uimanager.StateWrapper;

public abstract class ScreenHeaderStateView extends ViewGroup {
  public float lastX;
  public float lastY;
  public float lastWidth;
  public float lastHeight;
  public StateWrapper stateWrapper;

  public final void setStateWrapper(StateWrapper stateWrapper) {
    this.stateWrapper = stateWrapper;
  }

  public ScreenHeaderStateView(Context context) {
    super(context);
  }
}
