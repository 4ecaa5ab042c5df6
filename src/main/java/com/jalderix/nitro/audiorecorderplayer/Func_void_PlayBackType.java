/*
 * Names a Kotlin one-argument function type that takes a PlayBackType and returns Unit.
 */
package com.jalderix.nitro.audiorecorderplayer;

import androidx.annotation.Keep;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public interface Func_void_PlayBackType extends Function1<PlayBackType, Unit> {
}
