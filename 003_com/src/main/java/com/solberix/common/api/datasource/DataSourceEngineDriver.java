package com.solberix.common.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.datasource.entity.EntityCreator;
import com.solberix.common.api.datasource.field.EntryFieldInfoCreator;

/**
 * Reads the tables of one data source driver type for an engine: their fields and the entities
 * that read them.
 */
public interface DataSourceEngineDriver {

    DriverType getType();

    /**
     * Called once when the driver is registered.
     */
    void init();

    EntryFieldInfoCreator getFieldInfoCreator();

    EntityCreator getEntityCreator();
}
