/*
 * Final BaseWrapperView subclass that adds only a Context constructor.
 */
package app.dispatch;

import android.content.Context;

import viewbase.BaseWrapperView;

public final class ScreenWrapperView extends BaseWrapperView {
  public ScreenWrapperView(Context context) {
    super(context);
  }
}
