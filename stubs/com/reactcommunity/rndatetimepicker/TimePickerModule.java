// Stand-in for datetimepicker's TimePickerModule (npm-only React Native library): registered under its module name only.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class TimePickerModule extends ReactContextBaseJavaModule {
    public TimePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCTimePicker";
    }
}
