/*
 * Reads database tables for the engine over JDBC. Each path starts from a BasicTableInfoBO whose
 * data source must be a DBDataSourceInfo, or UnsupportedEngineException is thrown. It then makes a
 * DbNameConnectionCreator from the connection name, builds a FROM clause with getFrom and reads
 * the columns with readFields. The field creator returns only the columns, while the entity
 * creator wraps the columns, the FROM clause, the table name and the creator in a DatabaseEntity.
 * A limit entity wraps an existing entity's FROM clause in the dialect's limit query.
 * createImportResult reports the schema, the SQL and the parameters without running a query.
 */
package com.solberix.common.impl.datasource;

import com.solberix.api.criterion.entity.DBEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.utils.ValueTypeUtils;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.DataSourceEngineDriver;
import com.solberix.common.api.datasource.DatabaseTableImportProperties;
import com.solberix.common.api.datasource.DatabaseTableImportResult;
import com.solberix.common.api.datasource.context.EntityCreateContext;
import com.solberix.common.api.datasource.entity.EntityCreator;
import com.solberix.common.api.datasource.field.EntryFieldInfoCreator;
import com.solberix.common.api.structure.table.EntryFieldInfo;
import com.solberix.common.api.structure.table.datasource.DBDataSourceInfo;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.connection.DbNameConnectionCreator;
import com.solberix.exception.DBConnectionEngineException;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.entity.DatabaseEntity;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.utils.StringUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Engine driver of database tables: a table is read over JDBC from its named connection, either
 * as the table itself or as its SQL.
 */
public abstract class AbstractDatabaseDataSourceEngineDriver implements DataSourceEngineDriver {

    /**
     * Rows read by a limit entity.
     */
    protected static final int LIMIT_ROW_COUNT = 100;

    @Override
    public DriverType getType() {
        // The same database type that DBDataSourceInfo reports, which ties this driver to those
        // sources.
        return DefaultDriverTypes.DATABASE;
    }

    /**
     * Nothing to prepare: connections are opened for each read.
     */
    @Override
    public void init() {
    }

    @Override
    public EntryFieldInfoCreator getFieldInfoCreator() {
        // The lambda builds a new connection creator on each call, and readFields opens its own
        // connection through it each time.
        return (tableInfoBO, createContext) -> {
            DBDataSourceInfo info = getDBSourceInfo(tableInfoBO);
            ConnectionCreator creator = new DbNameConnectionCreator(info.getConnectionName());
            // A null path means only the table's own schema is used; with no schema of its own,
            // the table name stays unqualified.
            return new EntryFieldInfo(readFields(creator, getFrom(info, null, creator)));
        };
    }

    @Override
    public EntityCreator getEntityCreator() {
        return new EntityCreator() {
            @Override
            public Entity createEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context) {
                DBDataSourceInfo info = getDBSourceInfo(tableInfoBO);
                ConnectionCreator creator = new DbNameConnectionCreator(info.getConnectionName());
                // The path is used as the schema only when the table has no SQL and no schema of
                // its own.
                String from = getFrom(info, path, creator);
                // The fields are read right away with one metadata query, and the same FROM text
                // is stored in the entity.
                return new DatabaseEntity(readFields(creator, from), from, tableInfoBO.getName(), creator, getType());
            }

            @Override
            public Entity createLimitEntity(Entity entity, EntityCreateContext context) {
                // Only database entities carry the creator and the FROM clause that the limit
                // query is built from.
                if (!(entity instanceof DBEntity)) {
                    throw new UnsupportedEngineException("not a database entity: " + entity.getAlias());
                }
                DBEntity dbEntity = (DBEntity) entity;
                Dialect dialect = dbEntity.getCreator().getDialect();
                // Example: for the FROM text "(select a from t) sql_t", the dialect limits SELECT
                // * FROM (select a from t) sql_t, starting at 0, to LIMIT_ROW_COUNT rows.
                String limitQuery = dialect.getLimitString("SELECT * FROM " + dbEntity.getFrom(), 0, LIMIT_ROW_COUNT);
                // The limit query is wrapped again under the alias limit_t so that it can itself
                // stand after FROM. The fields, alias, creator and type are taken from the given
                // entity without reading the metadata again.
                return new DatabaseEntity(entity.getFields(), "(" + limitQuery + ") limit_t", entity.getAlias(),
                        dbEntity.getCreator(), entity.getEntityType());
            }

            @Override
            public Entity createLimitEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context) {
                // Builds the full entity first, which reads its fields over a connection, and then
                // wraps it, so this overload costs one metadata query.
                return createLimitEntity(createEntity(tableInfoBO, path, context), context);
            }
        };
    }

    /**
     * The table's schema (its own, else the connection's default), its SQL and SQL parameters.
     */
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO table) {
        DBDataSourceInfo info = getDBSourceInfo(table);
        String schema = info.getSchema();
        // With no schema of its own, the table takes the schema of its named connection.
        if (StringUtils.isEmpty(schema)) {
            schema = new DbNameConnectionCreator(info.getConnectionName()).getSchema();
        }
        return new DatabaseTableImportResult()
                .setSchema(schema)
                .setSql(info.getSql())
                .setParameterInfos(info.getParamSetting());
    }

    /**
     * The properties have no options, so this is the same as {@link #createImportResult(BasicTableInfoBO)}.
     */
    public DatabaseTableImportResult createImportResult(BasicTableInfoBO table, DatabaseTableImportProperties properties) {
        return createImportResult(table);
    }

    private static DBDataSourceInfo getDBSourceInfo(BasicTableInfoBO tableInfoBO) {
        // A missing entry data source gives null here, and null fails the instanceof test below,
        // so both cases end in the same exception.
        DataSourceInfo info = tableInfoBO.getEntryDataSourceInfo() == null ? null : tableInfoBO.getEntryDataSourceInfo().getInfo();
        if (!(info instanceof DBDataSourceInfo)) {
            throw new UnsupportedEngineException("unsupported table found in DataBase driver");
        }
        return (DBDataSourceInfo) info;
    }

    /**
     * The SQL as a sub-query when the table has one, else the table quoted by the dialect. The
     * table's own schema comes before the given one.
     */
    private static String getFrom(DBDataSourceInfo info, String path, ConnectionCreator creator) {
        if (StringUtils.isNotEmpty(info.getSql())) {
            // Example: the SQL "select * from t" gives "(select * from t) sql_t", a named
            // sub-query that can stand after FROM.
            return "(" + info.getSql() + ") sql_t";
        }
        // Example: table schema "s1" with path "p" gives s1; no table schema with path "p" gives
        // p; neither gives an unqualified table name.
        String schema = StringUtils.isNotEmpty(info.getSchema()) ? info.getSchema() : path;
        Table table = StringUtils.isEmpty(schema) ? new Table(info.getDbTableName()) : new Table(schema, info.getDbTableName());
        // How the name is quoted and qualified is left to the connection's dialect.
        return creator.getDialect().table2SQL(table);
    }

    /**
     * The columns of the query, read from its result set metadata without fetching rows.
     */
    private static List<Field> readFields(ConnectionCreator creator, String from) {
        // try-with-resources closes the result set, the statement and the connection in reverse
        // order, even when reading fails. The condition WHERE 1 = 0 matches no row, so only the
        // column metadata comes back.
        try (Connection connection = creator.create();
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + from + " WHERE 1 = 0");
             ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            List<Field> fields = new ArrayList<>();
            // JDBC numbers columns from 1, so the loop runs from 1 up to and including
            // getColumnCount.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // The column label, which carries any alias given in the SQL, names the field; the
                // JDBC type, precision and scale decide its field type.
                fields.add(new SimpleField(metaData.getColumnLabel(i),
                        ValueTypeUtils.getFieldType(metaData.getColumnType(i), metaData.getPrecision(i), metaData.getScale(i))));
            }
            return fields;
        } catch (SQLException e) {
            // SQL errors are rethrown as DBConnectionEngineException with the same message,
            // keeping the SQLException as the cause.
            throw new DBConnectionEngineException(e.getMessage(), e);
        }
    }
}
