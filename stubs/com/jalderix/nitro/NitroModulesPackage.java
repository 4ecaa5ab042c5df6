// Stand-in for nitro-modules' NitroModulesPackage (npm-only React Native library).
package com.jalderix.nitro;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import java.util.Collections;
import java.util.Map;

public class NitroModulesPackage extends BaseReactPackage {
    /** The package's module infos. */
    public static Map<String, ReactModuleInfo> moduleInfos() {
        return Collections.singletonMap("NitroModules",
                new ReactModuleInfo("NitroModules", NitroModules.class.getName(), false, false, false, true));
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return "NitroModules".equals(name) ? new NitroModules(reactContext) : null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return NitroModulesPackage::moduleInfos;
    }
}
