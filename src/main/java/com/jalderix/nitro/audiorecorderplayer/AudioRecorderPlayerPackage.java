/*
 * A React package that returns no native modules and an empty info map; its only work is the
 * static registration.
 */
package com.jalderix.nitro.audiorecorderplayer;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.jalderix.nitro.core.HybridObjectRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Brings no React module of its own: loading it registers the "AudioRecorderPlayer" HybridObject,
 * which JS creates through Nitro.
 */
public class AudioRecorderPlayerPackage extends BaseReactPackage {
    static {
        // Runs once, when the class is first initialized and before any instance's methods run.
        HybridObjectRegistry.registerHybridObjectConstructor("AudioRecorderPlayer", HybridAudioRecorderPlayer::new);
    }

    /** The package's module infos: none. */
    public static Map<String, ReactModuleInfo> moduleInfos() {
        return new HashMap<>();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Returns null for every name, matching the empty infos.
        return null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // A method reference: each read of the infos builds a new empty HashMap.
        return AudioRecorderPlayerPackage::moduleInfos;
    }
}
