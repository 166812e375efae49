/*
 * Keeps one eagerly built instance that registers itself with PluginModule under ExtraFdl when the
 * class loads.
 */
package com.fr.dp.plugin;

import com.fr.common.annotations.Open;
import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;

@Open
public class ExtraFdlClassManager extends AbstractExtraClassManager {

    private static final ExtraFdlClassManager INSTANCE = new ExtraFdlClassManager();

    static {
        // Static initialisers run in textual order, so INSTANCE is already set here; moving the
        // field below this block would register null.
        PluginModule.registerAgent(PluginModule.ExtraFdl, INSTANCE);
    }

    public static ExtraFdlClassManager getInstance() {
        return INSTANCE;
    }

    private ExtraFdlClassManager() {
    }

    /**
     * Both mount hooks return false for every injection without inspecting it.
     */
    @Override
    protected boolean mountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }
}
