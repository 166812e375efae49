/*
 * Contract for showing reminders about failed and incompatible plugins.
 */
package com.fr.plugin.error;

public interface PluginErrorReminder {
    /**
     * 提示启动失败的插件
     */
    void remindStartFailedPlugins();

    /**
     * 提示不兼容的插件
     */
    void remindInvalidatePlugins();
}
