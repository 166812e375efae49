/*
 * Reads a table's tablespace, schema and name, and optionally its uuid, out of a ParameterManager.
 * Each value is checked for presence before it is cast to String. getTableIdentity runs its own
 * uuid check and then reuses getTableIdentifier for the three names.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Optional;

/**
 * sun 辅助类
 *
 */
public class SunTools {

    /**
     * 从参数管理器中获取表的名字信息
     *
     * @param parameterManager 参数管理器
     * @return TableIdentifier 表空间、模式和表名
     */
    public static TableIdentifier getTableIdentifier(ParameterManager parameterManager) {
        // These keys match the ones SunTable.setParameter writes, so a SunTable run leaves exactly
        // what this method needs.
        Optional<Object> tableSpaceNameOption = parameterManager.getParameterValue("tableSpaceName");
        Optional<Object> schemaNameOption = parameterManager.getParameterValue("schemaName");
        Optional<Object> tableNameOption = parameterManager.getParameterValue("tableName");
        // All three presence checks run before any cast, so a missing name fails with its own
        // message instead of a later error.
        Preconditions.checkArgument(tableSpaceNameOption.isPresent(), "TableSpace's name must not be empty");
        Preconditions.checkArgument(schemaNameOption.isPresent(), "Schema's name must not be empty");
        Preconditions.checkArgument(tableNameOption.isPresent(), "Table's name must not be empty");
        // Present values must be Strings; any other stored type fails here with
        // ClassCastException.
        String tableSpaceName = (String) tableSpaceNameOption.get();
        String schemaName = (String) schemaNameOption.get();
        String tableName = (String) tableNameOption.get();
        return TableIdentifier.create(tableSpaceName, schemaName, tableName);
    }

    /**
     * 从参数管理器中获取表的信息
     *
     * @param parameterManager 参数管理器
     * @return TableIdentity 表空间、模式、表名和表的uuid
     */
    public static TableIdentity getTableIdentity(ParameterManager parameterManager) {
        // The uuid is checked first, so a parameter set missing both the uuid and the names
        // reports the uuid error.
        Optional<Object> tableUuid = parameterManager.getParameterValue("tableUuid");
        Preconditions.checkArgument(tableUuid.isPresent(), "Table's uuid must not empty");
        // The identifier is built only to pass its three parts on; the result combines them with
        // the uuid string.
        TableIdentifier tableIdentifier = getTableIdentifier(parameterManager);
        return TableIdentity.create(
                tableIdentifier.getTableSpaceName(),
                tableIdentifier.getSchemaName(),
                tableIdentifier.getTableName(),
                (String) tableUuid.get()
        );
    }
}
