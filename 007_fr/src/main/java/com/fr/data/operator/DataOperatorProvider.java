/*
 * Declares the operations for previewing data sets and for reading or testing connection metadata;
 * previews return their rows as EmbeddedTableData, TableData, ProcedureDataModel or NameDataModel
 * arrays, while the other methods list schemas, tables, procedures, columns and parameters.
 */
package com.fr.data.operator;

import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.data.MultiResultTableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.key.check.DataBaseDetail;
import com.fr.data.impl.Connection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameDataModel;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.data.TableDataException;
import com.fr.stable.ParameterProvider;

import java.util.List;
import java.util.Map;

/**
 * 数据集预览与数据连接元数据操作
 */
public interface DataOperatorProvider {

    EmbeddedTableData previewTableData(TableData td, Map ps, int previewRowCount) throws TableDataException;

    /**
     * Same preview, but the data set is given as an untyped object along with a TableDataSource.
     */
    EmbeddedTableData previewTableData(TableDataSource ds, Object o, Map ps, int previewRowCount) throws TableDataException;

    /**
     * The range overload takes start and end rows plus table names and type codes, and unlike the
     * others returns plain TableData.
     */
    TableData previewTableData(TableData td, Map para, int row, int endrow, String[] tableNames, int[] types) throws TableDataException;

    EmbeddedTableData previewTableData(TableDataSource ds, Object o, Map ps, int row, int endrow, String[] tableNames, int[] types) throws TableDataException;

    String[] getTableSchema(Connection database);

    String[] getTableSummary(Connection connection, String... databaseName);

    TableProcedure[] getTableProcedure(Connection database, String tableViewOrProcedure, String remarks);

    void validateConnectionSettings(Connection con) throws Exception;

    /**
     * Reports the test as a boolean; testConnectionWithException reports failure by throwing
     * instead.
     */
    boolean testConnection(Connection database);

    void testConnectionWithException(Connection database) throws Exception;

    List getProcedures(Connection database, String[] schemas, boolean show, boolean oracleFilter);

    ParameterProvider[] getTableDataParameters(TableData td);

    /**
     * Handles a list of data sets at once and returns a two-dimensional array, where
     * getTableDataParameters handles one.
     */
    ParameterProvider[][] getTotalTableDataParameters(List<TableData> tableDataList);

    ParameterProvider[] getStoreProcedureParameters(StoreProcedure storeProcedure);

    String[] getColumns(String connectionName, String tableSchema, String tableName);

    String getProcedureText(String connectionName, String procedureName);

    StoreProcedureParameter[] getStoreProcedureDeclarationParameters(String connectionName, String text, String returnType);

    /**
     * Returns an array because one procedure call may yield several results, result sets and
     * output parameters, each its own ProcedureDataModel.
     */
    ProcedureDataModel[] previewProcedureDataModel(StoreProcedure sp, Map parameters, int previewRowCount);

    NameDataModel[] previewMultiResultTableData(MultiResultTableData<?> td, Map<String, Object> params, int previewRowCount);

    DataBaseDetail getDataBaseDetail(Connection connection, boolean showAllSchema);
}
