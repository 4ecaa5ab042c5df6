// Stand-in for datetimepicker's MaterialTimePickerModule (npm-only React Native library): registered under its module name only.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class MaterialTimePickerModule extends ReactContextBaseJavaModule {
    public MaterialTimePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCMaterialTimePicker";
    }
}
