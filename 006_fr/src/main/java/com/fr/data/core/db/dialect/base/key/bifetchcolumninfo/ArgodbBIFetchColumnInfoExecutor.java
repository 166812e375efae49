/*
 * Reads column information from the result set metadata exactly as the default direct-fetch
 * executor does, then passes the columns through
 * ArgodbFetchColumnInformationExecutor.stripTablePrefix. The same prefix handling is therefore
 * shared by both column-information paths. Metadata failures are rethrown as RuntimeException with
 * the original message and cause.
 */
package com.fr.data.core.db.dialect.base.key.bifetchcolumninfo;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.fetchcolumninformation.ArgodbFetchColumnInformationExecutor;
import com.fr.data.core.db.dialect.util.DialectUtils;

import java.sql.SQLException;

/**
 * ArgoDB直连取数时去掉列标签的表名前缀
 */
public class ArgodbBIFetchColumnInfoExecutor implements ResultExecutor<DialectBIFetchColumnInfoParameter, ColumnInformation[]> {

    @Override
    public ColumnInformation[] execute(DialectBIFetchColumnInfoParameter parameter, Dialect current) {
        try {
            ColumnInformation[] columns = DialectUtils.getColumnInfoWithColumnSizeByMetaData(parameter.getResultSet().getMetaData(),
                    parameter.getOriCharsetName(), parameter.getNewCharsetName(), parameter.isWithColumnTypeName());
            // The prefix step runs only after all column information has been built from the
            // metadata.
            return ArgodbFetchColumnInformationExecutor.stripTablePrefix(columns);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
