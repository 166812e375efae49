/*
 * Registers the three direct-mode components for these tables, the store driver, engine driver and
 * table save provider, each with its own factory when register is called; prepare and stop do
 * nothing.
 */
package com.solberix.datasource.direct;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.direct.api.datasource.DirectDataSourceEngineDriverFactory;
import com.solberix.direct.api.datasource.DirectDataSourceStoreDriverFactory;
import com.solberix.direct.burger.impl.service.table.DirectTableBeanSaveProviderFactory;
import com.fr.module.Activator;

public class FDLDirectRegister implements SpiderRegister {
    public String getName() {
        // A fixed key that identifies this register.
        return "fdl_direct_register";
    }

    @Override
    public void prepare(Activator activator) {

    }

    @Override
    public void register() {
        DirectDataSourceStoreDriverFactory.getInstance().register(new DirectFDLDatabaseDataSourceStoreDriver());
        DirectDataSourceEngineDriverFactory.getInstance().register(new DirectFDLDatabaseDataSourceEngineDriver());
        DirectTableBeanSaveProviderFactory.getInstance().register(new DirectFDLTableBeanSaveProvider());
    }

    @Override
    public void stop() {

    }
}
