/*
 * Maps each column data type to a DataColumnBuilder, which later picks and constructs a concrete
 * column for a row number, size and DicColumnInfo. The visitor returns lambdas, so the
 * LoadContext's LoadStrategy is asked nothing until build is called, and then only about the read
 * service held in the DicColumnInfo. Numeric, bool and temporal types try the dictionary-index
 * cache first. The four numeric types then try the count-sequence value cache, and otherwise every
 * type falls back to a plain column. Strings branch on table-level dictionaries, grouping and the
 * context's cacheCol flag, and nullable types unwrap to their inner type.
 */
package com.lorbenex.spider.column;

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
import com.lorbenex.polars.spi.field.FieldType;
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
import com.lorbenex.spider.column.common.cache.SpiderDoubleCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderFloatCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderIntCacheValueColumn;
import com.lorbenex.spider.column.common.cache.SpiderLongCacheValueColumn;
import com.lorbenex.spider.column.dic.SpiderDicNoCacheStringColumn;
import com.lorbenex.spider.column.dic.SpiderDicStringColumn;
import com.lorbenex.spider.column.dic.cache.SpiderDicCacheStringColumn;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.dic.operator.AbstractTableColumnDicReadService;

/**
 * Holds no fields, so one instance can be reused for any number of types and contexts.
 */
public class DataColumnCreator implements DataTypeVisitor<DataColumnBuilder, LoadContext> {
    @Override
    public DataColumnBuilder visitBit(BitDataType bitType, LoadContext loadContext) {
        // Bit columns have no builder, and the failure comes when the type is visited, before any
        // builder exists.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnBuilder visitByte(ByteDataType byteType, LoadContext loadContext) {
        // Byte columns are rejected the same way as bit columns.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnBuilder visitBool(BoolDataType boolType, LoadContext loadContext) {
        // Bool has only two outcomes, index-cached or plain, and the count-sequence value cache is
        // never consulted for this type.
        return (rowNum, size, dicColumnInfo) -> {
            // The strategy is given the read service before convert runs, so a subclass's convert
            // changes what the column reads but not which class is chosen.
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderBoolCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderBoolColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitInt(IntDataType intType, LoadContext loadContext) {
        // Order matters here. When useDicIndexCache returns true, cacheCountSeqCol is never asked,
        // so a column that qualifies for both gets the index-cached form.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderIntCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            } else if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                // Reached only when the index cache was declined and the strategy asks for the
                // count-sequence values to be cached.
                return new SpiderIntCacheValueColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            // Neither cache applies, so the column is built from the converted read service alone.
            return new SpiderIntColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitLong(LongDataType longType, LoadContext loadContext) {
        // Long follows the same three-way order as int: index cache first, then the count-sequence
        // value cache, then the plain column.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderLongCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            } else if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderLongCacheValueColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderLongColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitFloat(FloatDataType floatType, LoadContext loadContext) {
        // Float follows the same three-way order as int, using float-specific column classes.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderFloatCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            } else if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderFloatCacheValueColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderFloatColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitDouble(DoubleDataType doubleType, LoadContext loadContext) {
        // Double follows the same three-way order as int, using double-specific column classes.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDoubleCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            } else if (loadContext.getLoadStrategy().cacheCountSeqCol(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDoubleCacheValueColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderDoubleColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };

    }

    @Override
    public DataColumnBuilder visitString(StringDataType stringType, LoadContext loadContext) {
        // The string branches are checked in order, so a table-level dictionary read service wins
        // even if it also reports groups.
        return (rowNum, size, dicColumnInfo) -> {
            // Table-level dictionaries are handled by a dedicated creator
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractTableColumnDicReadService) {
                // This dispatches on the field type's own data type rather than on stringType, so
                // a nullable wrapper reaches the new TableDicDataColumnCreator intact. It builds
                // at once with the same arguments, and the strategy and cacheCol checks below are
                // skipped.
                return dicColumnInfo.getFieldType().getDataType().accept(new TableDicDataColumnCreator(), loadContext).build(rowNum, size, dicColumnInfo);
            }
            // Grouped string columns get a dictionary-backed column, while ungrouped ones drop to
            // the sequential column below.
            if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                    return new SpiderDicCacheStringColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
                // When the index cache is declined, the context's cacheCol flag picks between the
                // caching and the non-caching dictionary column.
                if (loadContext.isCacheCol()) {
                    return new SpiderDicStringColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
                return new SpiderDicNoCacheStringColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            // Ungrouped strings always get the sequential column, and neither cache option is
            // consulted for them.
            return new SpiderSeqStringColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitTime(TimeDataType timeType, LoadContext loadContext) {
        // Time, timestamp and date all produce the same two date-time classes. The type-specific
        // parameter goes unused, so any difference between them rests on the FieldType passed to
        // the constructor.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderDateTimeColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitTimestamp(TimestampDataType timestampType, LoadContext loadContext) {
        // This uses the same index-cached or plain choice as visitTime.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderDateTimeColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitDate(DateDataType dateType, LoadContext loadContext) {
        // This uses the same index-cached or plain choice as visitTime.
        return (rowNum, size, dicColumnInfo) -> {
            if (loadContext.getLoadStrategy().useDicIndexCache(dicColumnInfo.getColumnRandomRead(), loadContext)) {
                return new SpiderDateTimeCacheColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
            }
            return new SpiderDateTimeColumn(rowNum, size, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
        };
    }

    @Override
    public DataColumnBuilder visitNullable(NullableDataType nullableType, LoadContext loadContext) {
        // Nullability is unwrapped by visiting the inner type with this same instance, so a
        // subclass's convert still applies, and nested nullable types unwrap recursively.
        return nullableType.getInnerDataType().accept(this, loadContext);
    }

    // Hook for subclasses to adapt the read service; returns it unchanged by default
    protected ColReadService convert(ColReadService readService, FieldType fieldType) {
        return readService;
    }
}
