/*
 * Chooses which column implementation to build for each field data type when dictionary-related
 * data is loaded, overriding the visitor methods of TableDicDataColumnCreator. Each visit method
 * returns a DataColumnBuilder lambda, so the choice is made only when build(offset, rowSize,
 * dicColumnInfo) runs, using the LoadContext captured at visit time and the read service held by
 * dicColumnInfo. The tests run in the same order each time. The low-cardinality test comes first
 * where present. Next, a cache-backed column is built when the read service is an
 * AbstractColReadService and the context marks a cache column: a Dic variant for grouped services,
 * a Value variant otherwise. Last, the parent's builder is used.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.spider.column.related.SpiderRelatedStringColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedBoolDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedDateTimeDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedDoubleDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedFloatDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedIntDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedLongDicColumn;
import com.lorbenex.spider.column.related.dic.SpiderCacheRelatedStringDicColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedBoolValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedDateTimeValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedDoubleValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedFloatValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedIntValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedLongValueColumn;
import com.lorbenex.spider.column.related.valuecache.dic.SpiderCacheRelatedStringValueColumn;
import com.solberix.api.model.AbstractColReadService;

/**
 * Any data type whose visit method is not overridden here gets its builder straight from
 * TableDicDataColumnCreator.
 */
public class TableDicRelatedDataColumnCreator extends TableDicDataColumnCreator {


    @Override
    public DataColumnBuilder visitBool(BoolDataType boolType, LoadContext loadContext) {
        // Bool has no low-cardinality branch, so a low-card context still reaches the cache test
        // below; only the read-service type and isCacheCol decide.
        return (offset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadContext.isCacheCol()) {
                // hasGroup() on the read service selects the variant: true gives the Dic column,
                // false the Value column, and both take the same offset, row count, read service
                // and field type.
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedBoolDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedBoolValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // Fallback: the parent's visitor is called on every build and its builder is invoked
            // at once with the same arguments, so the parent sees exactly what this lambda
            // received.
            return super.visitBool(boolType, loadContext).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitInt(IntDataType intType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Low cardinality is tested before anything else for int, so a low-card context goes
            // to the inherited createConflictLowCardDataColumn even when the read service is
            // cache-backed.
            if (loadCache.isLowCard()) {
                return createConflictLowCardDataColumn(offset, rowSize, loadCache, dicColumnInfo);
            }
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedIntDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedIntValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitInt(intType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitLong(LongDataType longType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Like bool, long skips the low-card test; float and double below follow the same
            // two-step choice without it.
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedLongDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedLongValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitLong(longType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitFloat(FloatDataType floatType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedFloatDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedFloatValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitFloat(floatType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitDouble(DoubleDataType doubleType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDoubleDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedDoubleValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitDouble(doubleType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitTime(TimeDataType timeType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Time, timestamp and date all map to the shared DateTime Dic and Value classes, after
            // the same low-card test as int.
            if (loadCache.isLowCard()) {
                return createConflictLowCardDataColumn(offset, rowSize, loadCache, dicColumnInfo);
            }
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedDateTimeValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitTime(timeType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitTimestamp(TimestampDataType timestampType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Same branches as visitTime; only the fallback differs, calling the parent's
            // visitTimestamp.
            if (loadCache.isLowCard()) {
                return createConflictLowCardDataColumn(offset, rowSize, loadCache, dicColumnInfo);
            }
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedDateTimeValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitTimestamp(timestampType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitDate(DateDataType dateType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            // Same branches as visitTime; only the fallback differs, calling the parent's
            // visitDate.
            if (loadCache.isLowCard()) {
                return createConflictLowCardDataColumn(offset, rowSize, loadCache, dicColumnInfo);
            }
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService
                    && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderCacheRelatedDateTimeValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            return super.visitDate(dateType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }

    @Override
    public DataColumnBuilder visitString(StringDataType stringType, LoadContext loadCache) {
        return (offset, rowSize, dicColumnInfo) -> {
            if (loadCache.isLowCard()) {
                return createConflictLowCardDataColumn(offset, rowSize, loadCache, dicColumnInfo);
            }
            // String splits the combined test, so an AbstractColReadService without the
            // cache-column flag still gets SpiderRelatedStringColumn instead of the parent's
            // builder. Worked case: isLowCard false, AbstractColReadService, isCacheCol false
            // gives SpiderRelatedStringColumn; with isCacheCol true and hasGroup true it gives
            // SpiderCacheRelatedStringDicColumn.
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService) {
                if (loadCache.isCacheCol()) {
                    if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                        return new SpiderCacheRelatedStringDicColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                    }
                    return new SpiderCacheRelatedStringValueColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
                }
                return new SpiderRelatedStringColumn(offset, rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
            }
            // With low cardinality off, only read services that are not AbstractColReadService
            // reach the parent's string builder.
            return super.visitString(stringType, loadCache).build(offset, rowSize, dicColumnInfo);
        };
    }
}
