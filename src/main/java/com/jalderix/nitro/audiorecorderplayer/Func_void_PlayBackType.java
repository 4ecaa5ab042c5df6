package com.jalderix.nitro.audiorecorderplayer;

import androidx.annotation.Keep;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import q4.a_2;

@Keep
@a_2
public interface Func_void_PlayBackType extends Function1<PlayBackType, Unit> {
}
