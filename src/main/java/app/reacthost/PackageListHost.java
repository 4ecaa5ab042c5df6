package app.reacthost;

import com.brateren.zulalive.MainApplication;

import java.util.ArrayList;

/** Base of the app's package list: it is built for the application and hands out the packages. */
public abstract class PackageListHost {
  private final MainApplication application;

  public PackageListHost(MainApplication application) {
    this.application = application;
  }

  public MainApplication getApplication() {
    return application;
  }

  public abstract ArrayList getPackages();
}
