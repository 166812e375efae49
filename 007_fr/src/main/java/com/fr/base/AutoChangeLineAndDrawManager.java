/*
 * Looks up the text line-wrapping and drawing process a plugin supplies, through the plugin
 * agent's single-extension lookup. Callers get null either when the agent is missing or when no
 * plugin gives one.
 */
package com.fr.base;

import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.plugin.ExtraClassManagerProvider;

/**
 * 取得插件提供的文字换行与绘制处理
 */
public final class AutoChangeLineAndDrawManager {

    private AutoChangeLineAndDrawManager() {
    }

    /**
     * @return 插件提供的处理, 没有时为 null
     */
    public static AutoChangeLineAndDrawProcess getProcess() {
        // The agent can be missing, which also yields null.
        ExtraClassManagerProvider provider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        return provider == null ? null : (AutoChangeLineAndDrawProcess) provider.getSingle(AutoChangeLineAndDrawProcess.MARK_STRING);
    }
}
