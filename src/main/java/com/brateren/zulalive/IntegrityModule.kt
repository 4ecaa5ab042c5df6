package com.brateren.zulalive

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager

/**
 * Play Integrity (Standard API) tokens for JS. A token is requested bound to
 * the given request hash and handed to JS as `{ token }`; failures resolve as
 * `{ error }`.
 *
 * The token provider is prepared once and cached; later token requests reuse it.
 */
class IntegrityModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "ZulaIntegrity"

  /**
   * Written from task listeners and read on the module thread.
   */
  @Volatile
  private var provider: StandardIntegrityManager.StandardIntegrityTokenProvider? = null

  /**
   * Failures resolve instead of reject, so JS always gets an object. A null exception gives
   * "Error: unknown".
   */
  private fun fail(promise: Promise, e: Exception?) {
    val map = Arguments.createMap()
    map.putString("error", "${e?.javaClass?.simpleName ?: "Error"}: ${e?.message ?: "unknown"}")
    promise.resolve(map)
  }

  private fun request(
    provider: StandardIntegrityManager.StandardIntegrityTokenProvider,
    requestHash: String,
    promise: Promise,
    retried: Boolean,
  ) {
    provider.request(
      StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
        .setRequestHash(requestHash)
        .build(),
    ).addOnSuccessListener { response ->
      val map = Arguments.createMap()
      map.putString("token", response.token())
      promise.resolve(map)
    }.addOnFailureListener { e ->
      // A cached provider failed: drop it and prepare a fresh one, retrying once.
      if (!retried) {
        this.provider = null
        requestToken(requestHash, promise)
      } else {
        fail(promise, e)
      }
    }
  }

  @ReactMethod
  fun requestToken(requestHash: String, promise: Promise) {
    try {
      val existing = provider
      if (existing != null) {
        // A cached provider may have gone stale, so its first failure is allowed one re-prepare.
        request(existing, requestHash, promise, retried = false)
        return
      }

      IntegrityManagerFactory.createStandard(reactApplicationContext)
        .prepareIntegrityToken(
          StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
            .setCloudProjectNumber(CLOUD_PROJECT)
            .build(),
        ).addOnSuccessListener { prepared ->
          provider = prepared
          // The provider is new, so its failure is final.
          request(prepared, requestHash, promise, retried = true)
        }.addOnFailureListener { e ->
          fail(promise, e)
        }
    } catch (e: Exception) {
      // Covers exceptions thrown synchronously before any task listener is attached.
      fail(promise, e)
    }
  }

  companion object {
    // Cloud project number required when preparing the Standard token provider.
    const val CLOUD_PROJECT = 936852535869L
  }
}
