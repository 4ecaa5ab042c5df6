/*
 * Declares a singleton StateBase subtype, shared through its INSTANCE field.
 */
package app.dispatch;

import states.StateBase;

public final class DisappearedEvent extends StateBase {
  public static final DisappearedEvent INSTANCE = new DisappearedEvent();
}
