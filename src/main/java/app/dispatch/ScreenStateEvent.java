/*
 * StateBase subtype carrying one immutable int state value.
 */
package app.dispatch;

import states.StateBase;

public final class ScreenStateEvent extends StateBase {
  public final int state;

  public ScreenStateEvent(int state) {
    this.state = state;
  }
}
