/*
 * Singleton extra-class manager for the report module. Initializing the class registers the
 * instance with PluginModule under ExtraReport.
 */
package com.fr.report;

import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;

/**
 * 报表模块的扩展类管理器
 */
public class ExtraReportClassManager extends AbstractExtraClassManager {

    private static final ExtraReportClassManager INSTANCE = new ExtraReportClassManager();

    static {
        // Runs once, when the class is initialized, for example on the first getInstance call.
        PluginModule.registerAgent(PluginModule.ExtraReport, INSTANCE);
    }

    private ExtraReportClassManager() {
    }

    public static ExtraReportClassManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean mountSpecific(PluginSingleInjection injection) {
        // Returns false for every injection without acting on it; demountSpecific does the same.
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection injection) {
        return false;
    }
}
