/*
 * Abstract base whose subclasses return the package list as a raw ArrayList.
 */
package app.reacthost;

import com.brateren.zulalive.MainApplication;

import java.util.ArrayList;

/** Base of the app's package list: it is built for the application and hands out the packages. */
public abstract class PackageListHost {
  /**
   * Ignores the application argument.
   */
  public PackageListHost(MainApplication application) {
  }

  public abstract ArrayList getPackages();
}
