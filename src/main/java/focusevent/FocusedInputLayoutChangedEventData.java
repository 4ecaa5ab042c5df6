/*
 * Immutable value holding a focused input's position, size, absolute position and two integer
 * targets, with equality, hash and text based on all eight fields.
 */
package focusevent;

public final class FocusedInputLayoutChangedEventData {
  public final double x;
  public final double y;
  public final double width;
  public final double height;
  public final double absoluteX;
  public final double absoluteY;
  public final int target;
  public final int parentScrollViewTarget;

  public FocusedInputLayoutChangedEventData(double x, double y, double width, double height, double absoluteX, double absoluteY, int target, int parentScrollViewTarget) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.absoluteX = absoluteX;
    this.absoluteY = absoluteY;
    this.target = target;
    this.parentScrollViewTarget = parentScrollViewTarget;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof FocusedInputLayoutChangedEventData)) {
      return false;
    }
    FocusedInputLayoutChangedEventData p = (FocusedInputLayoutChangedEventData) other;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
    // Double.hashCode, so equal objects always hash alike.
    if (Double.compare(x, p.x) != 0) {
      return false;
    }
    if (Double.compare(y, p.y) != 0) {
      return false;
    }
    if (Double.compare(width, p.width) != 0) {
      return false;
    }
    if (Double.compare(height, p.height) != 0) {
      return false;
    }
    if (Double.compare(absoluteX, p.absoluteX) != 0) {
      return false;
    }
    if (Double.compare(absoluteY, p.absoluteY) != 0) {
      return false;
    }
    // The integer fields use plain comparison, and the order of checks only affects how soon a
    // mismatch returns.
    if (target != p.target) {
      return false;
    }
    if (parentScrollViewTarget != p.parentScrollViewTarget) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Each field is folded in declaration order with the usual multiplier of 31, so swapping two
    // field values normally changes the hash.
    int result = Double.hashCode(x);
    result = 31 * result + Double.hashCode(y);
    result = 31 * result + Double.hashCode(width);
    result = 31 * result + Double.hashCode(height);
    result = 31 * result + Double.hashCode(absoluteX);
    result = 31 * result + Double.hashCode(absoluteY);
    result = 31 * result + Integer.hashCode(target);
    result = 31 * result + Integer.hashCode(parentScrollViewTarget);
    return result;
  }

  @Override
  public final String toString() {
    // Prints every field by name in declaration order, using Java's default double formatting.
    return "FocusedInputLayoutChangedEventData(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", absoluteX=" + absoluteX + ", absoluteY=" + absoluteY + ", target=" + target + ", parentScrollViewTarget=" + parentScrollViewTarget + ')';
  }
}
