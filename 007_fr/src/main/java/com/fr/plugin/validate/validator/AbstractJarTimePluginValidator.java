package com.fr.plugin.validate.validator;

import com.fr.plugin.validate.PluginValidator;

/**
 * 校验插件要求的产品包时间
 */
public abstract class AbstractJarTimePluginValidator implements PluginValidator {
}
