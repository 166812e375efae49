/*
 * Keeps a process-wide list of registered module objects, and reads per-module deadlines out of
 * the current license's JSON. register and unRegister change the shared list. getModuleInfoFromLic
 * reads only the license and does not consult that list.
 */
package com.fr.decision.webservice.v10.register.module;

import com.fr.decision.webservice.bean.register.module.RegisterModuleBean;
import com.fr.decision.webservice.v10.register.module.impl.AbstractModuleRegisterImpl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 产品模块的登记, 以及许可中子模块信息的读取。
 * 许可中的子模块写在 modules 数组中, 每项为 {"name": 模块名, "deadline": 到期毫秒数}
 */
public class RegisterModuleFactory {

    private static final String MODULES = "modules";
    private static final String NAME = "name";
    private static final String DEADLINE = "deadline";

    /**
     * Copy-on-write list, so registration on one thread and removal on another need no locking;
     * add does not look for an existing entry, so duplicates are kept.
     */
    private static final List<AbstractModuleRegisterImpl> MODULE_LIST = new CopyOnWriteArrayList<>();

    private RegisterModuleFactory() {
    }

    public static void register(AbstractModuleRegisterImpl module) {
        MODULE_LIST.add(module);
    }

    /**
     * 注销名称与版本都相同的模块
     */
    public static void unRegister(String name, String version) {
        // Removes every entry that matches both name and version, so an entry registered twice
        // goes in one call; the same name with another version stays.
        MODULE_LIST.removeIf(m -> StringUtils.equals(m.getName(), name) && StringUtils.equals(m.getVersion(), version));
    }

    /**
     * @return 许可中该子模块的信息; 没有许可或许可中没有该模块时为空模块(没有名称)
     */
    public static RegisterModuleBean getModuleInfoFromLic(String moduleName) {
        // Each step tolerates a missing piece: no license, no JSON or no modules array all fall
        // through to the empty bean.
        License license = FRCoreContext.getLicense();
        JSONObject json = license == null ? null : license.getJSONObject();
        JSONArray modules = json == null ? null : json.optJSONArray(MODULES);
        if (modules != null) {
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.optJSONObject(i);
                // Array items that are not objects are skipped; the first matching name wins, so a
                // later duplicate name is ignored.
                if (module != null && StringUtils.equals(module.optString(NAME), moduleName)) {
                    return new RegisterModuleBean(moduleName, module.optLong(DEADLINE));
                }
            }
        }
        return new RegisterModuleBean();
    }
}
