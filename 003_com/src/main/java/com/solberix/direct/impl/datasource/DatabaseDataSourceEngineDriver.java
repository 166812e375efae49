package com.solberix.direct.impl.datasource;

import com.solberix.common.impl.datasource.AbstractDatabaseDataSourceEngineDriver;

/**
 * Engine driver of database tables for the direct (live) engine.
 */
public class DatabaseDataSourceEngineDriver extends AbstractDatabaseDataSourceEngineDriver {
}
