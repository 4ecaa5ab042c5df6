// Stand-in for React Native's ReactModuleInfo (module.model).
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;
    private final String className;
    private final boolean canOverrideExistingModule;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean isCxxModule, boolean isTurboModule) {
        // needsEagerInit, isCxxModule and isTurboModule are dropped here; RN's ReactModuleInfo
        // keeps and exposes them.
        this.name = name;
        this.className = className;
        this.canOverrideExistingModule = canOverrideExistingModule;
    }

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean isCxxModule) {
        this(name, className, canOverrideExistingModule, needsEagerInit, isCxxModule, false);
    }

    public String name() { return name; }
    public String className() { return className; }
    public boolean canOverrideExistingModule() { return canOverrideExistingModule; }
}
