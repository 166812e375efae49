/*
 * Reads column information from a result set's metadata through the shared DialectUtils helper,
 * passing on both charset names and the type-name flag. It then removes any table prefix from each
 * column name, so a label such as t.col is reported as col.
 */
package com.fr.data.core.db.dialect.base.key.fetchcolumninformation;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.FetchColumnInformationParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.util.DialectUtils;

import java.sql.SQLException;

/**
 * ArgoDB的列标签带表名前缀（t.col），去掉前缀
 */
public class ArgodbFetchColumnInformationExecutor implements ResultExecutor<FetchColumnInformationParameter, ColumnInformation[]> {

    @Override
    public ColumnInformation[] execute(FetchColumnInformationParameter parameter, Dialect current) {
        try {
            ColumnInformation[] columns = DialectUtils.getColumnInfoWithColumnSizeByMetaData(parameter.getResultSet().getMetaData(),
                    parameter.getOriCharsetName(), parameter.getNewCharsetName(), parameter.isWithColumnTypeName());
            return stripTablePrefix(columns);
        } catch (SQLException e) {
            // The SQLException from reading metadata is rethrown unchecked, since execute cannot
            // declare it.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Works in place: it renames the given ColumnInformation objects and returns the same array it
     * received.
     */
    public static ColumnInformation[] stripTablePrefix(ColumnInformation[] columns) {
        for (ColumnInformation column : columns) {
            String name = column.getColumnName();
            // The last dot wins, so db.t.col becomes col and a name ending in a dot becomes empty;
            // a null name gives -1 and, like a name without a dot, is left untouched.
            int index = name == null ? -1 : name.lastIndexOf('.');
            if (index >= 0) {
                column.setColumnName(name.substring(index + 1));
            }
        }
        return columns;
    }
}
