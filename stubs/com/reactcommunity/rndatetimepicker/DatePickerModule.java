// Stand-in for datetimepicker's DatePickerModule (npm-only React Native library): registered under its module name only.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class DatePickerModule extends ReactContextBaseJavaModule {
    public DatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCDatePicker";
    }
}
