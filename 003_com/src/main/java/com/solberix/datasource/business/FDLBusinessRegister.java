/*
 * Registers the table bean drivers with the platform through the SpiderRegister hooks. register()
 * adds one driver to the JSON table bean driver factory and one to the table bean driver factory,
 * both singletons. prepare and stop do nothing.
 */
package com.solberix.datasource.business;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.burger.api.bean.driver.JsonTableBeanDriverFactory;
import com.solberix.common.api.table.TableBeanDriverFactory;
import com.fr.module.Activator;

public class FDLBusinessRegister implements SpiderRegister {
    public String getName() {
        return "fdl_business_register";
    }

    @Override
    public void prepare(Activator ac) {

    }

    @Override
    public void register() {
        JsonTableBeanDriverFactory.getInstance().register(new FDLJsonTableBeanDriver());
        TableBeanDriverFactory.getInstance().register(new FDLTableBeanDriver());
    }

    @Override
    public void stop() {

    }
}
