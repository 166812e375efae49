/*
 * Adds the FDL database config driver to the shared DataSourceConfigDriverFactory when the
 * module's register phase runs; the prepare and stop phases do nothing.
 */
package com.solberix.datasource.common;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.common.api.datasource.DataSourceConfigDriverFactory;
import com.fr.module.Activator;

public class FDLCommonRegister implements SpiderRegister {
    public String getName() {
        return "fdl_common_register";
    }

    @Override
    public void prepare(Activator activator) {

    }

    @Override
    public void register() {
        DataSourceConfigDriverFactory.INSTANCE.register(new FDLDatabaseDataSourceConfigDriver());
    }

    @Override
    public void stop() {

    }
}
