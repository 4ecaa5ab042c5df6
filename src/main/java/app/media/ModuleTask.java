/*
 * Runnable carrying one of two screen actions for the module. Mode 0 calls releaseScreenOnWindow,
 * and any other mode value calls keepScreenOnWindow, both static methods taking the module.
 */
package app.media;

import com.brateren.zulalive.AudioEnhancerModule;

public final class ModuleTask implements Runnable {
    public final int mode;
    public final AudioEnhancerModule module;

    public ModuleTask(AudioEnhancerModule module, int mode) {
        this.mode = mode;
        this.module = module;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AudioEnhancerModule.releaseScreenOnWindow(this.module);
                return;
            default:
                AudioEnhancerModule.keepScreenOnWindow(this.module);
                return;
        }
    }
}
