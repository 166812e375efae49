/*
 * Singleton extra-class manager for the decision platform, registered as the plugin agent for
 * PluginModule.ExtraDecision when the class is first loaded.
 */
package com.fr.decision;

import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;

/**
 * 平台模块的扩展类管理器: 插件向平台提供的扩展按标签取得
 */
public class ExtraDecisionClassManager extends AbstractExtraClassManager {

    private static final ExtraDecisionClassManager INSTANCE = new ExtraDecisionClassManager();

    static {
        PluginModule.registerAgent(PluginModule.ExtraDecision, INSTANCE);
    }

    private ExtraDecisionClassManager() {
    }

    public static ExtraDecisionClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false for every injection and adds no handling of its own, here and in
     * demountSpecific.
     */
    @Override
    protected boolean mountSpecific(PluginSingleInjection injection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection injection) {
        return false;
    }
}
