package com.solberix.spider.impl.datasource;

import com.solberix.common.impl.datasource.AbstractDatabaseDataSourceEngineDriver;

/**
 * Engine driver of database tables for the extract (spider) engine.
 */
public class DatabaseDataSourceEngineDriver extends AbstractDatabaseDataSourceEngineDriver {
}
