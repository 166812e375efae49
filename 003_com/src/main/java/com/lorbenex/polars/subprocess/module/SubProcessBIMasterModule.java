package com.lorbenex.polars.subprocess.module;

import com.lorbenex.polars.module.ModuleManger;

/**
 * Extension module of the engine's master subprocess: once the engine is loaded, it watches the
 * process that started the subprocess and exits when that process is gone.
 */
public class SubProcessBIMasterModule {
    public static final String NAME = "SubProcessBIMasterModule";

    private SubProcessBIMasterModule() {
    }

    /**
     * Called reflectively when the engine loads its configured modules.
     */
    public static void register() {
        AliveDetector detector = AliveDetector.fromSystemProperties("polars-master");
        ModuleManger.registerOperation(NAME, dbManager -> {
            if (detector != null) {
                detector.start();
            }
        }, () -> {
            if (detector != null) {
                detector.stop();
            }
            ModuleManger.unregisterOperation(NAME);
        });
    }
}
