// Stand-in for React Native's OpenSourceMergedSoMapping (soloader); compile-only.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping
