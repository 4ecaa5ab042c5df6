// Stand-in for react-native-image-crop-picker's PickerModule (npm-only React Native library): registered under its module name only.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class PickerModule extends ReactContextBaseJavaModule {
    public PickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCImageCropPicker";
    }
}
