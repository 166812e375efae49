/*
 * Splits the rows of a RowIterator into batches and turns each batch into a DeleteCriteria against
 * one table. The constructor opens the iterator. Each next call pulls distinct rows until a byte
 * budget is hit or the rows run out, looks up each key column's type in the table schema, and
 * stores one IN condition per column for getDeleteCriteria. Callers loop on next and
 * getDeleteCriteria until next returns false, then close. Iterator time and whole-step time
 * accumulate across calls.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.ColumnInfo;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.impl.criterion.DeleteCriteria;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.config.ClientConfigManager;
import com.solberix.spider.db.table.row.Row;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.struct.SimpleDSEntity;
import com.solberix.utils.ByteUtils;
import com.fr.log.FineLoggerFactory;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

public class DeleteCriteriaStepper implements Closeable {
    /**
     * The byte budget per batch comes from client configuration and is read once when the class
     * loads. Every PRE_ROW_CHECK-th row also triggers a full size estimate of the batch.
     */
    private static final long MAX_DELETE_BYTE_COUNT = ClientConfigManager.deletionCriteriaSizePerExecutrion();
    private static final long PRE_ROW_CHECK = 10000L;

    private final String tableName;
    private DeleteCriteria result;
    private final Entity entity;
    private final RowIterator rowIterator;
    private final Type[] types;
    private final long totalByteCount = 0L;
    private long currentRowCount = 0L;
    private final List<String> columnNames;
    private long jdbcCostMs;
    private long stepCostMs;

    /**
     * The iterator is opened here, so an open failure surfaces from the constructor after the
     * iterator has been closed.
     */
    public DeleteCriteriaStepper(RowIterator rowIterator, List<String> columnNames,
                                 Type[] types,
                                 IncreaseLoadOptions increaseLoadOptions) {
        tableName = increaseLoadOptions.getTableName();

        entity = new SimpleDSEntity(ExecuteContext.getDB(increaseLoadOptions.getDb()), increaseLoadOptions.getTableName());

        this.rowIterator = rowIterator;
        this.columnNames = columnNames;
        initializeIterator();

        this.types = types;
    }

    /**
     * Opening time counts toward jdbcCostMs whether or not the open succeeds.
     */
    private void initializeIterator() {
        long startTime = System.currentTimeMillis();
        try {
            rowIterator.open();
        } catch (Exception ex) {
            rowIterator.close();
            FineLoggerFactory.getLogger().error(ex, "Failed to open iterator, cost: {}ms", System.currentTimeMillis() - startTime);
            throw EngineExceptionHandlerManager.INSTANCE.handle(ex);
        } finally {
            jdbcCostMs += (System.currentTimeMillis() - startTime);
        }
    }

    public boolean next() {
        long stepStartTime = System.currentTimeMillis();
        try {
            // Cleared first so that after a false return getDeleteCriteria yields null and the row
            // count reflects only this call.
            result = null;
            currentRowCount = 0L;
            Set<Row> rowSet = new HashSet<>();
            long currentByteCount = 0L;

            // 1. 拉取一批数据
            do {
                long jdbcStart = System.currentTimeMillis();
                Object[] next;
                try {
                    if (!rowIterator.next()) {
                        break;
                    }
                    next = rowIterator.getRow();
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error(t, "JDBC failed in delete stepper. cost: {}", System.currentTimeMillis() - jdbcStart);
                    // The failure is rethrown unchanged after logging, and its time still goes
                    // into jdbcCostMs.
                    throw t;
                } finally {
                    jdbcCostMs += (System.currentTimeMillis() - jdbcStart);
                }

                // Duplicate rows are dropped from the set and add no bytes, but they still count
                // toward currentRowCount.
                if (rowSet.add(Row.Default.create(next))) {
                    currentByteCount += sumByteSize(next);
                }
                // The loop stops once the summed byte size reaches the budget, or when the row
                // count is a multiple of 10,000 and the estimated in-memory size of the set has
                // reached it. For example, with a budget of 1,000,000 and 100-byte distinct rows,
                // the sum reaches the budget at row 10,000.
                currentRowCount++;
                //累计数据超过一定大小就返回
            } while (currentByteCount < MAX_DELETE_BYTE_COUNT &&
                    (currentRowCount % PRE_ROW_CHECK != 0 || SizeOfEstimator.sizeOf(rowSet).value() < MAX_DELETE_BYTE_COUNT));
            // 2. 没有数据, 返回false
            if (rowSet.isEmpty()) {
                return false;
            }

            // 3. 构建删除条件
            TableInfoBI tableInfo = null;
            try {
                // The table info is fetched on every call; a lookup failure is logged and rethrown
                // through the engine exception handler.
                tableInfo = PolarsTableOperator.defaultOperator(entity.getTableSchema()).getTableInfo(tableName);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "", new Supplier[0]);
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
            List<Condition> conditionList = new ArrayList<>();
            // Column names are matched to row values by position, so columnNames must list the key
            // columns in the iterator's column order.
            for (int i = 0; i < columnNames.size(); i++) {
                FieldProjection projection = BaseProjections.field(columnNames.get(i), getColumnType(tableInfo,columnNames.get(i)));
                rowSet.iterator();
                int finalI = i;

                // Each column gets its own IN list taken from the same set: rows (1, a) and (2, b)
                // give col0 IN (1, 2) and col1 IN (a, b).
                Object[] values = rowSet.stream()
                        .map(r -> r.getObject(finalI))
                        .toArray();

                conditionList.add(BaseRestrictions.in(projection, values));
            }


            result = new DeleteCriteria(conditionList, entity);

            return true;
        } finally {
            stepCostMs += (System.currentTimeMillis() - stepStartTime);
        }
    }

    /**
     * Finds the column by exact name and converts its data type through BlockMetaHelper. An
     * unknown name throws IllegalArgumentException listing the table's column names.
     */
    private Type getColumnType(TableInfoBI tableInfo, String name) {
        Optional<ColumnInfo> tgtColumn = Arrays.stream(tableInfo.columns).filter(columnInfo -> columnInfo.getName().equals(name)).findAny();
        if (tgtColumn.isPresent()) {
            return BlockMetaHelper.convert(tgtColumn.get().getFieldType().getDataType());
        } else {
            String[] columnNames = Arrays.stream(tableInfo.columns).map(colunmInfo -> colunmInfo.name).toArray(String[]::new);
            String message = String.format("%s not in %s", name, Arrays.toString(columnNames));
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Sums the ByteUtils sizes column by column, pairing each value with the type at the same
     * index, so types needs at least as many entries as the row has values.
     */
    private long sumByteSize(Object[] row) {
        long sum = 0;
        for (int i = 0; i < row.length; i++) {
            sum += ByteUtils.byteSizeOf(types[i], row[i]);
        }
        return sum;
    }

    public DeleteCriteria getDeleteCriteria() {
        return result;
    }

    public long getCurrentRowCount() {
        return currentRowCount;
    }

    @Override
    public void close() {
        rowIterator.close();
    }

    /**
     * JDBC耗时
     *
     * @return 耗时毫秒数
     */
    public long getJdbcCostMs() {
        return jdbcCostMs;
    }

    /**
     * 运行时耗时
     *
     * @return 耗时毫秒数
     */
    public long getStepCostMs() {
        return stepCostMs;
    }
}
