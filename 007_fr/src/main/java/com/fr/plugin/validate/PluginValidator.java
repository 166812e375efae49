/*
 * Checks the content of a plugin's plugin.xml before the plugin is installed or enabled, returning
 * a result with an error code; each validator names the group it belongs to.
 */
package com.fr.plugin.validate;

import com.fr.module.StableKey;
import com.fr.plugin.validate.group.PluginValidatorGroup;
import com.fr.plugin.xml.PluginXml;

/**
 * 安装或启用插件前的校验
 */
public interface PluginValidator {

    /**
     * Modules register their validators under this key.
     */
    StableKey<PluginValidator> KEY = new StableKey<PluginValidator>() {
    };

    PluginValidatorGroup group();

    PluginValidateResult validate(PluginXml xml);
}
