// Stand-in for Fresco's RoundingParams (drawee.generic).
package com.facebook.drawee.generic

class RoundingParams {
  var roundAsCircle: Boolean = false

  companion object {
    @JvmStatic
    fun asCircle(): RoundingParams = RoundingParams().apply { roundAsCircle = true }
  }
}
