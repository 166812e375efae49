/*
 * Exposes the decision-log store as a relational source limited to SELECT. Its metadata comes from
 * the in-process SwiftMetaDataContainer rather than from JDBC metadata calls. Tables are all the
 * metadata entries in the container, and the schema is fixed. Column lists are built from the
 * Swift column descriptions and then converted by the connection's dialect. Table comments are
 * always empty.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPLogDBDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.swift.db.SwiftDatabase;
import com.fr.swift.exception.meta.SwiftMetaDataException;
import com.fr.swift.segment.container.SwiftMetaDataContainer;
import com.fr.swift.source.SwiftMetaData;
import com.fr.swift.source.SwiftMetaDataColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource
public class LogDBDataSource extends AbstractRdbmsDatasource<DPLogDBDialect> {

    public LogDBDataSource(String[] jdbcPluginClasses, PluginType[] pluginTypes, List<DPLogDBDialect> dpDialects) {
        super("logdb", new String[]{"com.fr.swift.jdbc.Driver"}, jdbcPluginClasses, pluginTypes, dpDialects);
    }

    @Override
    public String dsTypeName() {
        return "FineLogDB(FDL)";
    }

    @Override
    public int getFetchSize(String connectionName) {
        // The connection name is ignored, so every connection reads in batches of 1000 rows.
        return 1000;
    }

    @Override
    protected List<DPMetaColumn> getColumnMetaDataByTable(String connName, DBTable dbTable, boolean useDatabase) {
        List<DPMetaColumn> metaColumns = new ArrayList<>();
        DPDialect dpDialect = getDialect(connName);
        // Metadata is looked up by table name in the DECISION_LOG database. The useDatabase flag
        // is not read.
        SwiftMetaData metaData = SwiftMetaDataContainer.getContainer().getMeta(dbTable.getTableName(), SwiftDatabase.DECISION_LOG);
        try {
            // Swift column positions are 1-based, so a table with 3 columns reads indexes 1, 2 and
            // 3.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                SwiftMetaDataColumn swiftMetaData = metaData.getColumn(i);
                // The type name comes from the dialect's column dialect, using the Swift type,
                // precision and scale.
                metaColumns.add(DPMetaColumn.of(
                        swiftMetaData.getName(),
                        swiftMetaData.getType(),
                        dpDialect.columnDialect().getName(swiftMetaData.getType(), swiftMetaData.getPrecision(), swiftMetaData.getScale()),
                        swiftMetaData.getRemark(),
                        swiftMetaData.getPrecision(),
                        swiftMetaData.getScale()));
            }
        } catch (SwiftMetaDataException e) {
            // A metadata read failure is rethrown as a FineDPException with the connection error
            // code, keeping the cause.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] closing exception", connName), e);
        }

        // The dialect itself is cast to ColumnDialect here, so the configured dialect must
        // implement it or a ClassCastException follows.
        return metaColumns
                .stream()
                .map(((ColumnDialect) dpDialect)::toDialectColumn)
                .collect(Collectors.toList());
    }


    @Override
    public List<String> getSchemas(DPRdbmsConnection connection) {
        // One fixed schema is reported, whatever the connection.
        return Collections.singletonList("DECISION_LOG");
    }

    @Override
    public Map<DBTableType, List<TableBean>> getTablesAndViews(String connName, String schema, String table) {
        SwiftMetaDataContainer container = SwiftMetaDataContainer.getContainer();
        // The schema and table arguments are ignored, and each stored metadata entry becomes one
        // TABLE bean.
        List<SwiftMetaData> metaDatas = container.getAllMetas();
        List<TableBean> tableBeans = metaDatas
                .stream()
                .map(SwiftMetaData::getTableName)
                .map(c -> new TableBean(c, DBTableType.TABLE))
                .collect(Collectors.toList());
        // The map has only a TABLE key, so a lookup for views finds no entry.
        return Collections.singletonMap(DBTableType.TABLE, tableBeans);
    }

    @Override
    public String getTableComment(final String connName, final String catalog, final String schema, final String tableName) {
        return "";
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{DBSupportType.SELECT};
    }
}
