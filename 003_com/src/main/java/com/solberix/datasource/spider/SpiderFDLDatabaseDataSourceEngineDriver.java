/*
 * Adapts the base database engine driver to tables whose source info is an FDLDataSourceInfo. Each
 * entry point that receives a BasicTableInfoBO first passes it through getDbTableBO. That method
 * wraps the BO and, for FDL sources, substitutes a DBDataSourceInfo built from the FDL fields, so
 * the superclass logic works on an ordinary database source. The field-info and entity creators
 * are obtained from the superclass and decorated in the same way.
 */
package com.solberix.datasource.spider;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.DatabaseTableImportProperties;
import com.solberix.common.api.datasource.DatabaseTableImportResult;
import com.solberix.common.api.datasource.context.EntityCreateContext;
import com.solberix.common.api.datasource.entity.EntityCreator;
import com.solberix.common.api.datasource.field.EntryFieldInfoCreator;
import com.solberix.common.api.datasource.model.BasicTableInfoWrapper;
import com.solberix.common.api.structure.table.EntryDataSourceInfo;
import com.solberix.common.api.structure.table.EntryFieldInfo;
import com.solberix.common.api.structure.table.datasource.DBDataSourceInfo;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;
import com.solberix.spider.impl.datasource.DatabaseDataSourceEngineDriver;

public class SpiderFDLDatabaseDataSourceEngineDriver extends DatabaseDataSourceEngineDriver {

    @Override
    public void init() {

    }

    @Override
    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    /**
     * Each call builds a new wrapper around the superclass creator, and the wrapper rewrites the
     * BO before delegating.
     */
    @Override
    public EntryFieldInfoCreator getFieldInfoCreator() {
        // The base creator is captured before the anonymous class is built, so the wrapper
        // delegates to it. Calling this override from inside create would recurse.
        final EntryFieldInfoCreator superCreator = super.getFieldInfoCreator();
        return new EntryFieldInfoCreator() {
            @Override
            public EntryFieldInfo create(BasicTableInfoBO basicTableInfoBO, EntityCreateContext entityCreateContext) {
                return superCreator.create(getDbTableBO(basicTableInfoBO), entityCreateContext);
            }
        };
    }

    @Override
    public EntityCreator getEntityCreator() {
        final EntityCreator superCreator = super.getEntityCreator();
        return new EntityCreator() {

            @Override
            public Entity createEntity(BasicTableInfoBO basicTableInfoBO, String currentSchema, EntityCreateContext entityCreateContext) {
                return superCreator.createEntity(getDbTableBO(basicTableInfoBO), currentSchema, entityCreateContext);
            }

            // This overload already has an Entity and no table BO to rewrite, so it passes
            // straight through.
            @Override
            public Entity createLimitEntity(Entity entity, EntityCreateContext entityCreateContext) {
                return superCreator.createLimitEntity(entity, entityCreateContext);
            }

            @Override
            public Entity createLimitEntity(BasicTableInfoBO basicTableInfoBO, String currentSchema, EntityCreateContext entityCreateContext) {
                return superCreator.createLimitEntity(getDbTableBO(basicTableInfoBO), currentSchema, entityCreateContext);
            }
        };
    }

    /**
     * Both import-result overloads convert the table before the superclass sees it, so FDL tables
     * are imported as plain database tables.
     */
    @Override
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO table) {
        return super.createImportResult(getDbTableBO(table));
    }

    @Override
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO table, DatabaseTableImportProperties properties) {
        return super.createImportResult(getDbTableBO(table), properties);
    }

    /**
     * Always returns a new wrapper. A replacement source is set only for FDL sources, and other
     * source types get a wrapper with no new data source info. Both bo and its entry data source
     * info must be non-null, because both are dereferenced.
     */
    private BasicTableInfoBO getDbTableBO(BasicTableInfoBO bo) {
        BasicTableInfoWrapper wrapper = new BasicTableInfoWrapper(bo);
        DataSourceInfo originSource = bo.getEntryDataSourceInfo().getInfo();
        if (originSource instanceof FDLDataSourceInfo) {
            EntryDataSourceInfo newDataSourceInfo = new EntryDataSourceInfo();
            newDataSourceInfo.setInfo(getDbSourceInfo((FDLDataSourceInfo) originSource));
            wrapper.setNewDataSourceInfo(newDataSourceInfo);
        }
        return wrapper;
    }

    /**
     * Maps the FDL dbName to the connection name and copies schema, table name, param setting and
     * SQL. For example, dbName sales and dbTableName orders yield a DB source with connection name
     * sales and table name orders.
     */
    private DataSourceInfo getDbSourceInfo(FDLDataSourceInfo info) {
        DBDataSourceInfo dbDataSourceInfo = new DBDataSourceInfo();
        dbDataSourceInfo.setConnectionName(info.getDbName());
        dbDataSourceInfo.setSchema(info.getSchema());
        dbDataSourceInfo.setDbTableName(info.getDbTableName());
        dbDataSourceInfo.setParamSetting(info.getParamSetting());
        dbDataSourceInfo.setSql(info.getSql());
        return dbDataSourceInfo;
    }
}
