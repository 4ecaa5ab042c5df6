// Stand-in for react-native-vector-icons's VectorIconsModule (npm-only React Native library): registered under its module name only.
package com.oblador.vectoricons;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class VectorIconsModule extends ReactContextBaseJavaModule {
    public VectorIconsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNVectorIcons";
    }
}
