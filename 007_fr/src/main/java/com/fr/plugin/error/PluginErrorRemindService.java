/*
 * Holds one process-wide volatile flag telling whether plugin error reminders should be shown; it
 * starts as true and changes only through setNeedRemind.
 */
package com.fr.plugin.error;

public class PluginErrorRemindService {
    private static final PluginErrorRemindService INSTANCE = new PluginErrorRemindService();

    public static PluginErrorRemindService getInstance() {
        return INSTANCE;
    }

    /**
     * 是否需要提示插件错误信息
     */
    private volatile boolean needRemind = true;

    private PluginErrorRemindService() {
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(boolean needRemind) {
        this.needRemind = needRemind;
    }
}
