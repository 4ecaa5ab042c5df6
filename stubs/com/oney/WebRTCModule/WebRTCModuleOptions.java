// Stand-in for react-native-webrtc's module options: field trials and the audio processing factory
// the audio device takes its processors from.
package com.oney.WebRTCModule;

import java.util.concurrent.Callable;
import livekit.org.webrtc.AudioProcessingFactory;

public final class WebRTCModuleOptions {
    private static final WebRTCModuleOptions INSTANCE = new WebRTCModuleOptions();

    public volatile String fieldTrials;
    public volatile Callable<AudioProcessingFactory> audioProcessingFactoryFactory;

    public static WebRTCModuleOptions getInstance() {
        return INSTANCE;
    }
}
