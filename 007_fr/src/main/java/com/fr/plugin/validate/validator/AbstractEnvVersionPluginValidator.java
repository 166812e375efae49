package com.fr.plugin.validate.validator;

import com.fr.plugin.validate.PluginValidator;

/**
 * 校验插件要求的产品版本
 */
public abstract class AbstractEnvVersionPluginValidator implements PluginValidator {
}
