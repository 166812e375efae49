package com.fr.plugin.error;

/**
 * 插件错误码
 */
public interface PluginBaseErrorCode {

    int getCode();

    /**
     * Locale key of the error text.
     */
    String getLocaleKey();

    String getDescription();
}
