/*
 * Builds the base two-snapshot gallery, typing each listed column with its simple field type and
 * using the names and columns given at construction.
 */
package com.lorbenex.spider.schema.table;

import com.lorbenex.polars.core.TableGallery;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.info.TableInfo;

import java.util.List;
import java.util.Optional;

public class DefaultTableInfoCreator extends AbsTableInfoCreator {
    public DefaultTableInfoCreator(String schemaName, String tableName, List<ColumnInfo> columnList, TableInfo tableInfo) {
        super(schemaName, tableName, columnList, tableInfo);
    }

    /**
     * Ignores its arguments and uses the constructor's values.
     */
    @Override
    public Optional<TableGallery> create(String schemaName, String tableName) {
        return createTableGallery();
    }
}
