/*
 * Adapts the generic database engine driver to tables whose entry data source info is an
 * FDLDataSourceInfo. Each method here that receives a BasicTableInfoBO first passes it through
 * getDbTableBO, which wraps the BO and, for such tables, substitutes a DBDataSourceInfo built from
 * the stored database name, schema, table name, SQL and parameters. The superclass then handles
 * the table as an ordinary database table. The field-info and entity creators returned here wrap
 * the superclass creators and apply the same substitution before delegating.
 */
package com.solberix.datasource.direct;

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
import com.solberix.direct.impl.datasource.DatabaseDataSourceEngineDriver;

public class DirectFDLDatabaseDataSourceEngineDriver extends DatabaseDataSourceEngineDriver {

    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    /**
     * Has no body, so this driver does no setup of its own when initialised.
     */
    public void init() {

    }

    @Override
    public EntryFieldInfoCreator getFieldInfoCreator() {
        // The superclass creator is fetched once per call to getFieldInfoCreator and captured by
        // the anonymous class.
        EntryFieldInfoCreator superCreator = super.getFieldInfoCreator();
        return new EntryFieldInfoCreator() {
            @Override
            public EntryFieldInfo create(BasicTableInfoBO tableInfoBO, EntityCreateContext createContext) {
                return superCreator.create(getDbTableBO(tableInfoBO), createContext);
            }
        };
    }

    @Override
    public EntityCreator getEntityCreator() {
        EntityCreator superCreator = super.getEntityCreator();
        return new EntityCreator() {
            @Override
            public Entity createEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context) {
                return superCreator.createEntity(getDbTableBO(tableInfoBO), path, context);
            }

            // Receives an already-built Entity with no table info to rewrite, so it goes straight
            // through to the superclass creator.
            @Override
            public Entity createLimitEntity(Entity entity, EntityCreateContext context) {
                return superCreator.createLimitEntity(entity, context);
            }

            @Override
            public Entity createLimitEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context) {
                return superCreator.createLimitEntity(getDbTableBO(tableInfoBO), path, context);
            }
        };
    }

    @Override
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO tableInfoBO) {
        return super.createImportResult(getDbTableBO(tableInfoBO));
    }

    @Override
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO tableInfoBO, DatabaseTableImportProperties properties) {
        return super.createImportResult(getDbTableBO(tableInfoBO), properties);
    }

    /**
     * Precondition: bo and bo.getEntryDataSourceInfo() must be non-null, because both are
     * dereferenced. A wrapper is returned for every source type, but only an FDLDataSourceInfo
     * source gets a replacement data source info set on it.
     */
    private BasicTableInfoBO getDbTableBO(BasicTableInfoBO bo) {
        BasicTableInfoWrapper wrapper = new BasicTableInfoWrapper(bo);
        DataSourceInfo originSource = bo.getEntryDataSourceInfo().getInfo();
        if (originSource instanceof FDLDataSourceInfo) {
            EntryDataSourceInfo newDataSourceInfo = new EntryDataSourceInfo();
            newDataSourceInfo.setInfo(getDbSourceInfo(((FDLDataSourceInfo) originSource)));
            wrapper.setNewDataSourceInfo(newDataSourceInfo);
        }
        return wrapper;
    }

    /**
     * Maps dbName to the connection name and copies the schema, table name, parameters and SQL;
     * the step list is not copied.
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
