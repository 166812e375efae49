/*
 * Finds where a table is stored. The three required properties name the table space, schema and
 * table. The table's gallery uuid is passed to the schema's path system, and the XPath it returns
 * is sent back as string bytes. A missing schema or table, like any other failure, reaches the
 * caller as an IllegalStateException that keeps the original cause. An optional logLevel property
 * controls whether the path is logged.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaTableManager;

import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableXPathCommand extends CommandBase {

    public static final String COMMAND_NAME = "TableXPathCommand";


    private static final Logger LOGGER = LoggerFactory.getLogger(TableXPathCommand.class);

    /**
     * Optional parameter "logLevel": ALL also logs the table's gallery uuid and path; NONE (the
     * default) logs nothing.
     */
    public enum BlockLogLevel {
        ALL,
        NONE
    }

    public TableXPathCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "tableSpace",
                "tableSchema",
                "tableName",
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        String tableSpaceName = properties.getProperty("tableSpace");
        String tableSchemaName = properties.getProperty("tableSchema");
        String tableName = properties.getProperty("tableName");
        try {
            Optional<String> optional = tryFindTableXPath(tableSpaceName, tableSchemaName, tableName);
            if (!optional.isPresent()) {
                // This is thrown inside the try, so the caller sees it wrapped in the
                // IllegalStateException below, not as an IllegalArgumentException.
                throw new IllegalArgumentException(String.format("table %s.%s.%s not exist", tableSpaceName, tableSchemaName, tableName));
            }
            String tableXPath = optional.get();
            // The comparison is exact and case-sensitive against "ALL", so "all", any other value
            // or a missing property logs nothing.
            if (BlockLogLevel.ALL.name().equals(properties.getProperty("logLevel"))) {
                LOGGER.info("table {}.{}.{} is stored at {}", tableSpaceName, tableSchemaName, tableName, tableXPath);
            }
            return ByteUtils.toBytes(tableXPath);
        } catch (Exception e) {
            // Every failure, including an unknown table or an error from the lookups, becomes the
            // same "not found" message; the specific reason is kept only as the cause.
            throw new IllegalStateException(String.format("tableXPath of table %s.%s.%s not found",
                    tableSpaceName, tableSchemaName, tableName), e);
        }
    }

    /**
     * Returns empty only when the schema or the table is missing. Otherwise the uuid from the
     * table's gallery is mapped to an XPath by that schema's path system, so the path is resolved
     * within that schema.
     */
    private Optional<String> tryFindTableXPath(String tableSpaceName, String tableSchemaName, String tableName) {
        SpaceCenter tableSpace = dbManager.getTableSpace(tableSpaceName);
        Optional<Schema> optionalTableSchema = tableSpace.getSchema(tableSchemaName);
        if (optionalTableSchema.isPresent()) {
            Schema tableSchema = optionalTableSchema.get();
            SchemaTableManager tableManager = tableSchema.getTableManager();
            Optional<Table> optionalTable = tableManager.getTable(tableName);
            if (optionalTable.isPresent()) {
                Table table = optionalTable.get();
                String uuid = table.getTableGallery().getUuid();
                SchemaXPathSystem spacePathSystem = tableSchema.getSchemaPathSystem();
                // The uuid, not the table name, is what the path system resolves, so the result
                // follows the gallery the table is currently bound to.
                XPath tableXPath = spacePathSystem.getTable(uuid);
                return Optional.of(tableXPath.toString());
            }
        }

        return Optional.empty();
    }
}
