/*
 * Connects the FDL data source to persistence and view conversion by registering the convert, PO
 * and VO drivers in prepare; register and stop do nothing.
 */
package com.solberix.datasource.conf;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.common.api.datasource.DataSourceVODriverFactory;
import com.solberix.persist.api.datasource.DataSourceConvertDriverFactory;
import com.solberix.persist.api.datasource.DataSourcePODriverFactory;
import com.fr.module.Activator;

public class FDLConfRegister implements SpiderRegister {
    public String getName() {
        return "fdl_conf_register";
    }

    @Override
    public void prepare(Activator activator) {
        DataSourceConvertDriverFactory.getInstance().register(new FDLDataSourceConvertDriver());
        DataSourcePODriverFactory.getInstance().register(new FDLDataSourcePODriver());
        DataSourceVODriverFactory.getInstance().register(new FDLDataSourceVODriver());
    }

    /**
     * Kept empty because all registration for this module happens in prepare.
     */
    @Override
    public void register() {

    }

    @Override
    public void stop() {

    }
}
