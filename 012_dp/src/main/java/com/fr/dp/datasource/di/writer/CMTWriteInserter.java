/*
 * Insert operator that adds a sign column to every written row. The column is named after the sign
 * field found in the target table's create statement, or after "_fdl_sign" under the connection's
 * case rule. init adds that column to the metadata, the writers and the column list. calcSql then
 * builds the insert template and decides whether an update-timestamp column is also filled. Each
 * batch appends the timestamp (if used) and a sign value of 1 to every record, and remaps the
 * record's column index, before the statement is filled. A batch that fails with a SQLException is
 * retried one row at a time.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.CreateTableStatementParser;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CMTWriteInserter extends RdbmsInserter {

    /**
     * The task's slice configuration, given at construction. It is read for connName,
     * sourceColumns and fromColumns, separately from the writerConfig passed to init.
     */
    private Configuration writerSliceConfig;

    public CMTWriteInserter(Configuration writerSliceConfig) {
        this.writerSliceConfig = writerSliceConfig;
    }

    /**
     * Target column names for the insert template; init appends the sign name as the last entry.
     */
    private List<String> columns;

    private boolean forceUpdate;
    private String sign;
    private String timestampName;
    /**
     * Set by calcSql when the case-ruled timestamp name is among the columns; nothing here sets it
     * back to false.
     */
    private boolean updateTimestampColumn;


    private static final String SIGN_NAME = "_fdl_sign";
    /**
     * Metadata for the added sign column: JDBC TINYINT with the type name "Int8", precision 11 and
     * scale 0.
     */
    private static final int SIGN_COLUMN_TYPE = Types.TINYINT;
    private static final String SIGN_COLUMN_TYPE_NAME = "Int8";
    private static final int SIGN_PRECISION = 11;
    private static final int SIGN_SCALE = 0;
    @Override
    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        // The parent init runs first; connName, dbTable, metaColumns and datasource are read only
        // after it.
        super.init(writerConfig, datasource, metaColumns, writers);
        String createTableSql = datasource.getCreateTableSql(this.connName, this.dbTable);
        // This local name from the slice config picks the case rule, while the pool lookup below
        // uses this.connName.
        String connName = this.writerSliceConfig.getString("connName");
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(connName);
        this.timestampName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.UPDATE_TIMESTAMP.getColumnName(), caseRule);
        // A sign field already declared in the table's create statement wins; otherwise
        // "_fdl_sign" is cased by the connection's rule.
        this.sign = Optional.ofNullable(CreateTableStatementParser.extractSignField(createTableSql))
                .orElse(AutoCreateTableCaseManager.transformByCaseRule("_fdl_sign", caseRule));
        // The sign goes last in metaColumns, matching its last position in columns, so values,
        // metadata and template stay aligned.
        this.metaColumns.add(DialectMetaColumn.of(this.sign, SIGN_COLUMN_TYPE, SIGN_COLUMN_TYPE_NAME, this.sign, SIGN_PRECISION, SIGN_SCALE, SIGN_COLUMN_TYPE_NAME));
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(this.connName);
        // Writers are rebuilt from the dialect, one per meta column including the sign, so their
        // indexes line up with metaColumns.
        this.writers = (List) this.metaColumns.stream()
                .map(c -> connection.getDialect().columnDialect().getWriter(c.getColumnType(), connection))
                .collect(Collectors.toList());
        this.columns = writerConfig.getList("column", String.class);
        this.columns.add(this.sign);
        this.forceUpdate = writerConfig.getBool("forceUpdate", false);
    }

    @Override
    public void calcSql() {
        // The timestamp value is appended to records only when its name is an insert column.
        if (this.columns.contains(this.timestampName)) {
            this.updateTimestampColumn = true;
        }
        this.writeSql = this.dialect.insertTemplate(this.columns, new ArrayList(getValueHolders().values()), this.tableFullName);
        DPLogger.getLogger().info(String.format("Insert sql template: [%s]", new Object[] { this.writeSql }));
    }

    @Override
    protected void doBatchInsert(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            // Each record in the buffer gets its extra columns and remapped index before being
            // bound and added to the batch.
            int[] result = connectionExecutor.executeBatch(this.writeSql, statement -> {
                for (Record record : buffer) {
                    CMTWriteInserter.this.addRecordSignColumn(record, this.updateTimestampColumn);
                    this.datasource.getRecordHandler().wrapperFillRecord(record, statement, this.metaColumns, this.emptyAsNull, this.writers);
                    statement.addBatch();
                }
            });
            collectBatchInsert(buffer, result);
        } catch (SQLException e) {
            SQLException exception = dealBatchException(e);
            DPLogger.getLogger().warn("Rollback this write and commit one line at a time, because:" + exception.getMessage());
            doOneInsert(connectionExecutor, buffer);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * The timestamp (current millis) is added before the sign, so it takes the second-to-last
     * slot. The index keeps the source mapping and maps each added slot to its position after the
     * source columns. For example, [2,0] over three source columns with a timestamp becomes [2,0,3,4].
     */
    private void addRecordSignColumn(Record record, boolean updateTimestampColumn) {
        if (updateTimestampColumn) {
            record.addColumn(new LongColumn(Long.valueOf(System.currentTimeMillis())));
        }
        // The sign value is always 1 and always goes last, after the optional timestamp.
        record.addColumn(new LongColumn(Integer.valueOf(1)));
        List<String> sourceColumns = (List<String>) this.writerSliceConfig.getList("sourceColumns", new ArrayList(), String.class);
        int[] columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, (List)this.writerSliceConfig.getList("fromColumns", String.class));
        // Without a timestamp, only the sign slot is added; for example, [2,0] over three source
        // columns becomes [2,0,3].
        int[] newColumnIndex = Arrays.copyOf(columnIndex, columnIndex.length + (updateTimestampColumn ? 2 : 1));
        newColumnIndex[newColumnIndex.length - 1] = sourceColumns.size() + (updateTimestampColumn ? 1 : 0);
        if (updateTimestampColumn) {
            newColumnIndex[newColumnIndex.length - 2] = sourceColumns.size();
        }
        record.setColumnIndex(newColumnIndex);
    }
}
