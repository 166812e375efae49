/*
 * Static helper that tells whether a bean from RegisterModuleFactory's license lookup is the
 * nameless placeholder.
 */
package com.fr.decision.webservice.v10.register.module.utils;

import com.fr.decision.webservice.bean.register.module.RegisterModuleBean;
import com.fr.stable.StringUtils;

/**
 * 许可子模块的工具
 */
public class ModuleRegisterUtils {

    private ModuleRegisterUtils() {
    }

    /**
     * @return 许可中没有该模块(为null或没有名称)
     */
    public static boolean isEmptyModule(RegisterModuleBean module) {
        // The null check comes first, so a null bean counts as empty instead of failing.
        return module == null || StringUtils.isEmpty(module.getName());
    }
}
