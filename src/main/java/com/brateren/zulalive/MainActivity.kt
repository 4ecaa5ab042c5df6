/*
 * Runs the React app through ReactActivity, with ReactActivity's defaults unchanged.
 */
package com.brateren.zulalive

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity()
