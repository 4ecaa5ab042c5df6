/*
 * Declares a singleton StateBase subtype, shared through its INSTANCE field.
 */
package app.dispatch;

import states.StateBase;

public final class AppearedEvent extends StateBase {
  public static final AppearedEvent INSTANCE = new AppearedEvent();
}
