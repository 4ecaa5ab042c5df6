package com.jalderix.nitro.audiorecorderplayer;

import androidx.annotation.Keep;

import kotlin.jvm.functions.Function1;

import q4.a_2;

@Keep
@a_2
public interface Func_void_PlayBackType extends Function1 {

    @Override
    Object invoke(Object argument);

    /**
     * Implementers must provide this and the untyped Function1 invoke above.
     */
    @Keep
    @a_2
    void invoke(PlayBackType playBackType);
}
