/*
 * Registers the FDL table save provider, the FDL store and engine drivers and the FDL update
 * manager with their singleton factories. The registration happens in register(), while prepare
 * and stop do nothing.
 */
package com.solberix.datasource.spider;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.burger.impl.service.table.SpiderTableBeanSaveProviderFactory;
import com.solberix.datasource.spider.update.FDLTableUpdateManager;
import com.solberix.spider.api.datasource.SpiderDataSourceEngineDriverFactory;
import com.solberix.spider.api.datasource.SpiderDataSourceStoreDriverFactory;
import com.solberix.update.core.api.datasource.TableUpdateManagerFactory;
import com.fr.module.Activator;

/**
 * 实现该接口，保证spider模式下FDL数据源的增删改
 */
public class FDLSpiderRegister implements SpiderRegister {
    @Override
    public void prepare(Activator activator) {

    }

    /**
     * Makes one registration per factory, four in all, each with a fresh instance. No other method
     * here touches these factories.
     */
    @Override
    public void register() {
        SpiderTableBeanSaveProviderFactory.getInstance().register(new SpiderFDLTableBeanSaveProvider());
        SpiderDataSourceStoreDriverFactory.getInstance().register(new SpiderFDLDatabaseDataSourceStoreDriver());
        SpiderDataSourceEngineDriverFactory.getInstance().register(new SpiderFDLDatabaseDataSourceEngineDriver());
        TableUpdateManagerFactory.INSTANCE.registerDriver(new FDLTableUpdateManager());
    }

    @Override
    public void stop() {

    }

    /**
     * Fixed key that identifies this register among other SpiderRegister implementations.
     */
    @Override
    public String getName() {
        return "fdl_spider_register";
    }
}
