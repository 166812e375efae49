package com.fr.general;

import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.observer.PluginListenerRegistration;

import java.util.Locale;

/**
 * Settings shared by the whole process: locale, default formats, plugin event listening.
 */
public class GeneralContext {

    private static volatile Locale locale = Locale.getDefault();

    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    private GeneralContext() {
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale newLocale) {
        if (newLocale != null) {
            locale = newLocale;
        }
    }

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    /**
     * Listens to an event of the plugins the filter accepts.
     */
    public static void listenPlugin(PluginEventType type, PluginEventListener listener, PluginFilter filter) {
        PluginListenerRegistration.getInstance().listen(type, listener, filter);
    }

    public static void listenPlugin(PluginEventType type, PluginEventListener listener) {
        PluginListenerRegistration.getInstance().listen(type, listener);
    }

    /**
     * Listens to every plugin starting or stopping.
     */
    public static void listenPluginRunningChanged(PluginEventListener listener) {
        PluginListenerRegistration.getInstance().listenRunningChanged(listener, null);
    }
}
