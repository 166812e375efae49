/*
 * Entry point that checks a merged configuration. A null one is rejected through commons-lang
 * Validate, which throws IllegalArgumentException with an empty message; otherwise core, plugin
 * and job checks run in that order.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

/**
 * 各个模块合并所有json文件后,进行配置校验的入口类
 */
public class ConfigurationValidate {
    //对合并后的json文件进行校验
    public static void doValidate(Configuration allConfig) {
        //allconfig不能为空
        Validate.isTrue(allConfig != null, "", new Object[0]);
        coreValidate(allConfig);
        pluginValidate(allConfig);
        jobValidate(allConfig);
    }

    private static void coreValidate(Configuration allconfig) {
    }

    private static void pluginValidate(Configuration allConfig) {
    }

    private static void jobValidate(Configuration allConfig) {
    }
}
