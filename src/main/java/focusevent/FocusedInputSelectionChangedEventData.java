/*
 * Immutable value holding a target, start and end coordinates and integer start and end values,
 * with equality, hash and text based on all seven fields.
 */
package focusevent;

public final class FocusedInputSelectionChangedEventData {
  public final int target;
  public final double startX;
  public final double startY;
  public final double endX;
  public final double endY;
  public final int start;
  public final int end;

  public FocusedInputSelectionChangedEventData(int target, double startX, double startY, double endX, double endY, int start, int end) {
    this.target = target;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    this.start = start;
    this.end = end;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof FocusedInputSelectionChangedEventData)) {
      return false;
    }
    FocusedInputSelectionChangedEventData p = (FocusedInputSelectionChangedEventData) other;
    if (target != p.target) {
      return false;
    }
    // Double.compare makes NaN equal to itself and separates 0.0 from -0.0, consistent with the
    // Double.hashCode calls below.
    if (Double.compare(startX, p.startX) != 0) {
      return false;
    }
    if (Double.compare(startY, p.startY) != 0) {
      return false;
    }
    if (Double.compare(endX, p.endX) != 0) {
      return false;
    }
    if (Double.compare(endY, p.endY) != 0) {
      return false;
    }
    if (start != p.start) {
      return false;
    }
    if (end != p.end) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // The hash starts from target and folds each later field in declaration order with multiplier
    // 31.
    int result = Integer.hashCode(target);
    result = 31 * result + Double.hashCode(startX);
    result = 31 * result + Double.hashCode(startY);
    result = 31 * result + Double.hashCode(endX);
    result = 31 * result + Double.hashCode(endY);
    result = 31 * result + Integer.hashCode(start);
    result = 31 * result + Integer.hashCode(end);
    return result;
  }

  @Override
  public final String toString() {
    return "FocusedInputSelectionChangedEventData(target=" + target + ", startX=" + startX + ", startY=" + startY + ", endX=" + endX + ", endY=" + endY + ", start=" + start + ", end=" + end + ')';
  }
}
