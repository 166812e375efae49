/*
 * Table update manager keyed to FDLDriverType.INSTANCE. All update behaviour is inherited from
 * AbstractTableUpdateManager.
 */
package com.solberix.datasource.spider.update;

import com.solberix.base.driver.DriverType;
import com.solberix.datasource.FDLDriverType;
import com.solberix.update.core.impl.datasource.AbstractTableUpdateManager;

public class FDLTableUpdateManager extends AbstractTableUpdateManager {
    @Override
    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }
}
