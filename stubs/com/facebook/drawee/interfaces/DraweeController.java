// Stand-in for Fresco's DraweeController (drawee.interfaces).
package com.facebook.drawee.interfaces;

public interface DraweeController {
  void setHierarchy(DraweeHierarchy hierarchy);

  void onAttach();

  void onDetach();
}
