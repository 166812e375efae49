/*
 * Turns a column's data type into a DataColumnBuilder, and that builder later picks and builds the
 * concrete column reader for a given offset, row count and DicColumnInfo. Each choice is made
 * inside the returned lambda, so the LoadContext's low-cardinality flag and load strategy are read
 * when a column is built, not when the visitor runs. Numeric types pick among value-cache,
 * index-cache and plain readers. Int, string, time, timestamp and date can divert to a
 * low-cardinality path that pairs an id column with a dictionary column and a dictionary handle.
 * Bit and byte types are rejected, and nullable types defer to their inner type.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.dic.DictionaryIdHelper;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandleCreator;
import com.lorbenex.spider.column.common.SpiderBoolCacheColumn;
import com.lorbenex.spider.column.common.SpiderBoolColumn;
import com.lorbenex.spider.column.common.SpiderDateTimeCacheColumn;
import com.lorbenex.spider.column.common.SpiderDateTimeColumn;
import com.lorbenex.spider.column.common.SpiderDoubleCacheColumn;
import com.lorbenex.spider.column.common.SpiderDoubleColumn;
import com.lorbenex.spider.column.common.SpiderFloatCacheColumn;
import com.lorbenex.spider.column.common.SpiderFloatColumn;
import com.lorbenex.spider.column.common.SpiderIntCacheColumn;
import com.lorbenex.spider.column.common.SpiderIntColumn;
import com.lorbenex.spider.column.common.SpiderLongCacheColumn;
import com.lorbenex.spider.column.common.SpiderLongColumn;
import com.lorbenex.spider.column.common.SpiderSeqStringColumn;
import com.lorbenex.spider.column.common.SpiderStringCacheColumn;
import com.lorbenex.spider.column.common.SpiderStringColumn;
import com.lorbenex.spider.column.common.cache.SpiderDoubleCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderFloatCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderIntCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderLongCacheValueColumn;
import com.lorbenex.spider.column.tabledic.SpiderConflictDicCacheDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderConflictDicDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderDictionaryDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderLowCardDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderTableDicCacheDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderTableDicDataColumn;
import com.lorbenex.spider.column.tabledic.SpiderTableDictionaryDataColumn;
import com.solberix.spider.db.table.dic.operator.AbstractTableColumnDicReadService;

/**
 * The visitor keeps no fields, so one instance can serve any number of types and contexts; all
 * per-column state comes from the LoadContext argument and the DicColumnInfo passed to the
 * builder.
 */
public class TableDicDataColumnCreator implements DataTypeVisitor<DataColumnBuilder, LoadContext> {

    /**
     * Bit columns cannot be loaded through this creator: the visit itself throws, before any
     * builder exists, so the failure shows up while the type tree is being walked.
     */
    @Override
    public DataColumnBuilder visitBit(BitDataType bitType, LoadContext loadContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Byte columns are rejected the same way as bit columns, at visit time rather than when a
     * column is built.
     */
    @Override
    public DataColumnBuilder visitByte(ByteDataType byteType, LoadContext loadContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Bool has no low-cardinality or number-cache branch here; only the index-cache decision picks
     * between the two bool readers.
     */
    @Override
    public DataColumnBuilder visitBool(BoolDataType boolType, LoadContext loadContext) {
        // The lambda captures loadContext from this call, so every column built by this builder is
        // judged against that same context.
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderBoolCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            } else {
                return new SpiderBoolColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
        };
    }

    /**
     * Int checks run in a fixed order and the first hit wins: low-card, number cache,
     * count-sequence cache, index cache, then the plain reader.
     */
    @Override
    public DataColumnBuilder visitInt(IntDataType intType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            // The low-card flag is checked before any cache decision, so a low-card int never
            // becomes a value-cache or index-cache reader even if the strategy would allow it.
            if (loadContext.isLowCard()) {
                return createLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }
            // A number-cache hit returns the value-cache reader at once, so the later strategy
            // checks are not asked for this column.
            if (loadContext.getLoadStrategy().useNumberCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderIntCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // For int the count-sequence check comes before the index-cache check. Example: number
            // cache false, count-sequence true and index cache true gives
            // SpiderIntCacheValueColumn, whereas long, float and double with the same answers get
            // their index-cache reader.
            if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderIntCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // Reached only when no value-cache condition held; the index-cache answer alone then
            // chooses between the two int readers.
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderIntCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            } else {
                return new SpiderIntColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
        };
    }

    /**
     * Long has no low-card check, so a low-card context still yields one of the ordinary long
     * readers below.
     */
    @Override
    public DataColumnBuilder visitLong(LongDataType longType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Number cache is tried first, giving the value-cache reader.
            if (loadContext.getLoadStrategy().useNumberCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderLongCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // The index-cache check comes before the count-sequence check for long. Example:
            // number cache false, index cache true, count-sequence true yields
            // SpiderLongCacheColumn.
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderLongCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // Reached only when neither number cache nor index cache applies; the count-sequence
            // answer still routes to the value-cache reader.
            if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderLongCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // Fallback when none of the three strategy checks holds.
            return new SpiderLongColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
        };
    }

    /**
     * Float follows the same check order as long: number cache, index cache, count-sequence, then
     * the plain float reader; it has no low-card branch.
     */
    @Override
    public DataColumnBuilder visitFloat(FloatDataType floatType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useNumberCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderFloatCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderFloatCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderFloatCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return new SpiderFloatColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
        };
    }

    /**
     * Double uses the same order as long and float, with double-specific readers for each outcome.
     */
    @Override
    public DataColumnBuilder visitDouble(DoubleDataType doubleType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useNumberCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDoubleCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDoubleCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDoubleCacheValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return new SpiderDoubleColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
        };
    }


    /**
     * Builds the id column for the conflict layout used by low-card columns. The index-cache
     * answer picks the cached or uncached conflict reader; both get the same offset, row count,
     * reader and field type.
     */
    protected DataColumn conflictDicDataColumn(int offset, int rowSize, DicColumnInfo dicColumnInfo, LoadContext loadContext) {
        if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
            return new SpiderConflictDicCacheDataColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
        } else {
            return new SpiderConflictDicDataColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
        }
    }

    /**
     * Assembles a low-card column from four parts: a conflict id column, a low-card field type
     * derived from the original one, a dictionary column, and a handle creator whose id is built
     * from the context's task id, table name and field name.
     */
    protected SpiderLowCardDataColumn createConflictLowCardDataColumn(int offset, int rowSize, LoadContext loadContext, DicColumnInfo dicColumnInfo) {
        // The reader's runtime type picks the dictionary column. A table-level dictionary reader
        // also supplies the table dictionary data; any other reader gets a dictionary column built
        // from the reader, field type and dictionary size only.
        if (dicColumnInfo.getColumnRandomRead() instanceof AbstractTableColumnDicReadService) {
            return new SpiderLowCardDataColumn(
                    conflictDicDataColumn(offset, rowSize, dicColumnInfo, loadContext),
                    FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                    new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                    new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
        } else {
            // Same shape as the branch above, but without table dictionary data. Only this branch
            // runs when the method is reached from the guard in createLowCardDataColumn.
            return new SpiderLowCardDataColumn(
                    conflictDicDataColumn(offset, rowSize, dicColumnInfo, loadContext),
                    FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                    new SpiderDictionaryDataColumn(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize()),
                    new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
        }
    }

    /**
     * Shared low-card entry for the int, string, time, timestamp and date builders. It dispatches
     * on the DicColumnInfo's field type, not on the type the outer visitor was handed.
     */
    private SpiderLowCardDataColumn createLowCardDataColumn(int offset, int rowSize, LoadContext loadContext, DicColumnInfo dicColumnInfo) {
        // Columns without a table-level dictionary use the conflict dictionary layout
        if (!(dicColumnInfo.getColumnRandomRead() instanceof AbstractTableColumnDicReadService)) {
            // Non-table-dictionary readers take the conflict layout for every data type, before
            // the inner visitor runs, so the unsupported-type throws below are never reached for
            // them.
            return createConflictLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
        }
        // An anonymous visitor with a Void context. It closes over offset, rowSize, loadContext
        // and dicColumnInfo, so each call sees only this build's values.
        return dicColumnInfo.getFieldType().getDataType().accept(new DataTypeVisitor<SpiderLowCardDataColumn, Void>() {
            @Override
            public SpiderLowCardDataColumn visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SpiderLowCardDataColumn visitByte(ByteDataType byteType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SpiderLowCardDataColumn visitBool(BoolDataType boolType, Void context) {
                return createConflictLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }

            @Override
            public SpiderLowCardDataColumn visitInt(IntDataType intType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                // The dictionary column receives the table dictionary data as well as the column
                // dictionary size. The handle id is rebuilt on every build from the same task,
                // table and field values.
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitLong(LongDataType longType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitFloat(FloatDataType floatType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitDouble(DoubleDataType doubleType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitString(StringDataType stringType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitTime(TimeDataType timeType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitTimestamp(TimestampDataType timestampType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitDate(DateDataType dateType, Void context) {
                DataColumn dicDataColumn;
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    dicDataColumn = new SpiderTableDicCacheDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    dicDataColumn = new SpiderTableDicDataColumn<>(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderLowCardDataColumn(
                        dicDataColumn,
                        FieldTypes.createLowCard(dicColumnInfo.getFieldType()),
                        new SpiderTableDictionaryDataColumn<>(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType(), dicColumnInfo.getColDicSize(), dicColumnInfo.getTableDicData()),
                        new DictionaryHandleCreator(DictionaryIdHelper.createDictionaryId(loadContext.getTaskId(), loadContext.getTableName(), loadContext.getFieldName())));
            }

            @Override
            public SpiderLowCardDataColumn visitNullable(NullableDataType nullableType, Void context) {
                return nullableType.getInnerDataType().accept(this, null);
            }
        }, null);
    }

    /**
     * String readers depend on low-card first, then on whether the reader reports groups; only the
     * grouped case asks the index-cache strategy.
     */
    @Override
    public DataColumnBuilder visitString(StringDataType stringType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            // A low-card string skips the grouping check entirely, including the sequential
            // reader.
            if (loadContext.isLowCard()) {
                return createLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }
            // With groups, the index-cache answer picks between the cached and plain string
            // readers.
            if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    return new SpiderStringCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderStringColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
            } else {
                // Without groups the sequential string reader is returned whatever the load
                // strategy would say; useDicIndexCache is not called on this branch.
                return new SpiderSeqStringColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }

        };
    }

    /**
     * Time, timestamp and date share the same date-time readers and the same two-step choice:
     * low-card first, then index cache.
     */
    @Override
    public DataColumnBuilder visitTime(TimeDataType timeType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.isLowCard()) {
                return createLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            } else {
                return new SpiderDateTimeColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
        };
    }

    /**
     * Same logic as time; the concrete readers receive the field type, which carries the timestamp
     * type.
     */
    @Override
    public DataColumnBuilder visitTimestamp(TimestampDataType timestampType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.isLowCard()) {
                return createLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            } else {
                return new SpiderDateTimeColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
        };
    }

    /**
     * Same logic as time and timestamp for date columns.
     */
    @Override
    public DataColumnBuilder visitDate(DateDataType dateType, LoadContext loadContext) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadContext.isLowCard()) {
                return createLowCardDataColumn(offset, rowSize, loadContext, dicColumnInfo);
            }
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            } else {
                return new SpiderDateTimeColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
        };
    }

    /**
     * Returns the inner type's builder with the same context, so a nullable column gets exactly
     * the reader its inner type would get; nested wrappers unwrap one level per call.
     */
    @Override
    public DataColumnBuilder visitNullable(NullableDataType nullableType, LoadContext loadContext) {
        return nullableType.getInnerDataType().accept(this, loadContext);
    }
}
