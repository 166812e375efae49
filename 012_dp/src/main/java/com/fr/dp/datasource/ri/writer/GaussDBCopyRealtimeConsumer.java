/*
 * Copy-mode real-time writer for GaussDB, built on the shared copy consumer. It supplies the
 * "gaussdb" datasource and a degrade consumer: a private JDBC subclass of GaussDbRealTimeConsumer
 * that the base class falls back to. That subclass records neither successes nor failures. Its
 * UPDATE binding also drops primary-key columns from the SET values when every target key name is
 * found among the non-primary source column names.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.JDBCRealTimeConsumer;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: gaussdb的copy模式
 */
public class GaussDBCopyRealtimeConsumer extends AbstractCopyRealTimeConsumer {
    public GaussDBCopyRealtimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected JDBCRealTimeConsumer degradeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        // Each call builds a new JDBC consumer from the same task configuration, log adapter and
        // listener as this copy consumer.
        return new DegradeGaussDBJDBCRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("gaussdb");
    }

    private static class DegradeGaussDBJDBCRealTimeConsumer extends GaussDbRealTimeConsumer {
        public DegradeGaussDBJDBCRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            super(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }

        // 降级消费者不记录成功与失败的数据
        @Override
        protected void recordFailed(List<DataEventRecord> eventRecords, DBTable sourceTable) { }

        @Override
        protected void recordSuccess(List<DataEventRecord> eventRecords, DBTable sourceTable) { }

        @Override
        protected void updateWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
            // Key names are read from the datasource for every update event, using the current
            // connection's database name.
            List<String> targetPkNames = dataSource.getPkNames(connection.getDBName(), targetDbTable);

            int[] pkIndexes = new int[targetPkNames.size()];

            // j always equals i, so pkIndexes[k] is the position of the k-th key name in
            // targetNoPrimaryColsInSourceTable, or -1 when it is absent.
            int j = 0;
            for (int i = 0; i < targetPkNames.size(); i++) {
                String pkName = targetPkNames.get(i);
                int index = targetNoPrimaryColsInSourceTable.indexOf(pkName);
                pkIndexes[j++] = index;
            }
            // Copies are trimmed so that the shared lists built in initExtraColumns stay intact
            // for later events.
            List<DPMetaColumn> toUpdateMetaColumns = new ArrayList<>(nonPrimarySettableMetaColumns);
            List<String> toUpdateColumns = new ArrayList<>(targetNoPrimaryColsInSourceTable);
            List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> toUpdateWriters = new ArrayList<>(nonPrimarySettableColumnWriters);
            // 主键列全部出现在非主键列中时，从SET部分移除这些列
            if (Arrays.stream(pkIndexes).allMatch(i -> i >= 0)) {
                // Indexes are removed in descending order so earlier removals do not shift later
                // ones. For example, pkIndexes [1, 3] are negated to [-1, -3], sorted to [-3, -1]
                // and negated back to [3, 1]; index 3 is removed, then index 1. The int values
                // select List.remove(int), which removes by position.
                Arrays.stream(pkIndexes).map(i -> -i).sorted().map(i -> -i).forEach(i -> {
                    toUpdateMetaColumns.remove(i);
                    toUpdateColumns.remove(i);
                    toUpdateWriters.remove(i);
                });
            }
            // The SET values come from the after image using the trimmed lists. The key values
            // come from the before image, with the offset given as the size of the untrimmed
            // targetNoPrimaryColsInSourceTable.
            dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getAfterColumns(), statement, toUpdateMetaColumns, toUpdateColumns, true, toUpdateWriters);
            dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getBeforeColumns(), statement, primaryColumnMetaInfoList, targetPkColsInSourceTable, true, targetPrimaryColumnWriters, targetNoPrimaryColsInSourceTable.size());
        }
    }
}
