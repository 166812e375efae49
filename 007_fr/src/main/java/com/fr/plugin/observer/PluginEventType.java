/*
 * Plugin lifecycle events, each dispatched with the affected plugin context as its parameter.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.plugin.context.PluginContext;

/**
 * 插件生命周期事件，参数为插件上下文
 */
public enum PluginEventType implements Event<PluginContext> {
    AfterRun,
    BeforeStop,
    AfterStop,
    AfterUninstall,
    AfterForbid,
    AfterLicenseChange
}
