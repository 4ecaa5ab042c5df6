// Stand-in for datetimepicker's MaterialDatePickerModule (npm-only React Native library): registered under its module name only.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class MaterialDatePickerModule extends ReactContextBaseJavaModule {
    public MaterialDatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCMaterialDatePicker";
    }
}
