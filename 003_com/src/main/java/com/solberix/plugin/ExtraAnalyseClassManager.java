/*
 * Holds one lazily created manager and registers it with the plugin module under the extra-analyse
 * agent key when the class is first initialized.
 */
package com.solberix.plugin;

import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;

public class ExtraAnalyseClassManager extends AbstractExtraClassManager {


    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static ExtraAnalyseClassManager analyseManager;

    static {
        // Runs once during class initialization, so registration happens before any caller outside
        // the class can obtain the instance.
        PluginModule.registerAgent(PluginModule.ExtraAnalyse, getInstance());
    }

    private ExtraAnalyseClassManager() {
    }

    public static ExtraAnalyseClassManager getInstance() {
        if (analyseManager == null) {
            synchronized (ExtraAnalyseClassManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (analyseManager == null) {
                    analyseManager = new ExtraAnalyseClassManager();
                }
            }
        }
        return analyseManager;
    }

    @Override
    protected boolean mountSpecific(PluginSingleInjection injection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection injection) {
        return false;
    }
}
