/*
 * Loads a named server dataset fully into memory as rows of values, then serves those rows one at
 * a time through an inherited cursor. All of the work happens in the constructor: it copies every
 * cell, infers column types from only the first N rows (N is the monitor's parse number) and keeps
 * the resulting meta columns. After that, next moves the cursor and getRow asks the record handler
 * to fill a fresh record from the current row and those meta columns. Failures while reading the
 * dataset are rethrown as FineDPException with the connection error code.
 */
package com.fr.dp.datasource.rs;

import com.fr.base.TableData;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.datasource.util.ServerDatasetContainer;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description FR公共数据集文件
 */
public class ServerDatasetResultSet extends AbstractResultSet<Column, Record> {

    /**
     * 公共数据集对象
     */
    private final TableData tableData;

    private final List<DialectMetaColumn> metaColumns;

    /**
     * Every row of the dataset; each inner list holds one value per column, in data model column
     * order.
     */
    private final List<List<Object>> data;

    private final NRdbmsRecordHandler recordHandler;

    public ServerDatasetResultSet(String datasetName, NRdbmsRecordHandler recordHandler) {
        this.recordHandler = recordHandler;
        this.tableData = ServerDatasetContainer.INSTANCE.getTableData(datasetName);
        // For a stored procedure this is the first of the models it produces.
        DataModel dataModel = getDataModel(tableData);
        this.data = new ArrayList<>();
        try {
            int rowCount = dataModel.getRowCount();
            int columnCount = dataModel.getColumnCount();
            // All rows are copied, however large the parse number is; the parse number limits only
            // the sample used for type inference.
            for (int i = 0; i < rowCount; i++) {
                List<Object> row = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    row.add(dataModel.getValueAt(i, j));
                }
                data.add(row);
            }

            // 取前n条数据
            int parseNumber = ResourcesMonitor.get().getParseNumber();
            // Math.min keeps subList in range, e.g. a parse number of 100 with 30 rows samples
            // rows 0 to 29, and a parse number of 0 gives an empty sample.
            List<List<Object>> solvedRows = data.subList(0, Math.min(parseNumber, data.size()));
            List<String> columnNames = new ArrayList<>();
            for (int i = 0; i < columnCount; i++) {
                try {
                    // A column name failure is reported with the same error code and message as a
                    // failure reading the data.
                    columnNames.add(dataModel.getColumnName(i));
                } catch (TableDataException e) {
                    throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("Get FR server dataset [%s] failed!", datasetName), e);
                }
            }

            // Types are inferred from the sampled rows only, so a value type that first appears
            // after the sample does not affect the meta columns.
            ColumnTypeResolver columnTypeResolver = new DPColumnTypeResolver(solvedRows, columnNames);
            // 根据前n条数据解析字段类型
            metaColumns = columnTypeResolver.resolveColumns();
        } catch (TableDataException e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("Get FR server dataset [%s] failed!", datasetName), e);
        }
    }

    @Override
    public boolean next() {
        // The cursor advances only while the next index exists, e.g. with 3 rows and curs at 2 the
        // check 3 < 3 fails, false is returned and the cursor stays put.
        if (curs + 1 < data.size()) {
            curs++;
            return true;
        }
        return false;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        // A new record is built on every call, so a record returned earlier is not overwritten by
        // later rows.
        Record record = new DefaultRecord();

        recordHandler.wrapperRecord(record, data.get(curs), metaColumns);
        return record;
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {

    }

    private DataModel getDataModel(TableData tableData) {
        DataModel dataModel;
        if (tableData instanceof StoreProcedure) {
            // creatDataModel returns an array of models and only index 0 is read.
            dataModel = ((StoreProcedure) tableData).creatDataModel(Calculator.createCalculator())[0];
        } else {
            dataModel = tableData.createDataModel(Calculator.createCalculator());
        }
        return dataModel;
    }
}
