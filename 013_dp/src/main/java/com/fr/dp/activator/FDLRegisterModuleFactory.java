/*
 * Registers and unregisters a product module named "FDL", using the version that
 * ProductVersionManager holds for module name "dp". Both methods do nothing when no version is
 * known for that name.
 */
package com.fr.dp.activator;

import com.fr.decision.webservice.v10.register.module.RegisterModuleFactory;
import com.fr.decision.webservice.v10.register.module.impl.AbstractModuleRegisterImpl;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

/**
 * 注册、注销FDL模块及其版本
 */
class FDLRegisterModuleFactory {

    /**
     * The anonymous register returns the fdlVersion captured here from its getVersion.
     */
    static void registerModule(){
        ProductVersion fdlVersion = ProductVersionManager.getInstance().getVersionByModuleName("dp");
        if (fdlVersion != null) {
            RegisterModuleFactory.register(new AbstractModuleRegisterImpl() {
                @Override
                public String getName() {
                    return "FDL";
                }

                @Override
                public String getVersion() {
                    return fdlVersion.getVersion();
                }
            });
        }
    }

    /**
     * Unregisters by the name "FDL" and the version looked up again at this point.
     */
    static void unregisterModule() {
        ProductVersion fdlVersion = ProductVersionManager.getInstance().getVersionByModuleName("dp");
        if (fdlVersion != null) {
            RegisterModuleFactory.unRegister("FDL", fdlVersion.getVersion());
        }
    }
}
