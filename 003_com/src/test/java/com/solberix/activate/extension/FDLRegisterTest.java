package com.solberix.activate.extension;

import com.solberix.common.api.datasource.DataSourceConfigDriverFactory;
import com.solberix.common.api.table.TableBeanDriverFactory;
import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.business.FDLTableBeanDriver;
import com.solberix.datasource.common.FDLDatabaseDataSourceConfigDriver;
import com.solberix.datasource.conf.FDLDataSourceConvertDriver;
import com.solberix.datasource.spider.update.FDLTableUpdateManager;
import com.solberix.persist.api.datasource.DataSourceConvertDriverFactory;
import com.solberix.update.core.api.datasource.TableUpdateManagerFactory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The BI-host extension for FDL tables: preparing and starting the extension puts the FDL
 * drivers into the host's driver factories, so the host finds them by the FDL driver type and the
 * FDL table bean type.
 */
class FDLRegisterTest {

    @Test
    void prepareAndStartRegisterFdlDrivers() {
        FDLRegister register = new FDLRegister();
        register.prepare(null);
        register.start(null);

        assertTrue(DataSourceConvertDriverFactory.getInstance().getDriver(FDLDriverType.INSTANCE.getName()) instanceof FDLDataSourceConvertDriver);
        assertTrue(DataSourceConfigDriverFactory.INSTANCE.getDriver(FDLDriverType.INSTANCE) instanceof FDLDatabaseDataSourceConfigDriver);
        assertTrue(TableBeanDriverFactory.getInstance().getDriver(16) instanceof FDLTableBeanDriver);
        assertTrue(TableUpdateManagerFactory.INSTANCE.getDriver(FDLDriverType.INSTANCE) instanceof FDLTableUpdateManager);
        register.stop(null);
    }
}
