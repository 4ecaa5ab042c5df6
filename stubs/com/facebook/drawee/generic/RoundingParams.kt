// Stand-in for Fresco's RoundingParams (drawee.generic).
package com.facebook.drawee.generic

/**
 * Only the circle flag; Fresco's also has corner radii, borders and a rounding method.
 */
class RoundingParams {
  var roundAsCircle: Boolean = false
}
