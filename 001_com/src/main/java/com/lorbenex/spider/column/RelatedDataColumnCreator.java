/*
 * Builds columns for relation tables. Each visit method returns a builder that picks its column
 * class only when build runs, using the dicColumnInfo passed in at that point. When the column's
 * read service is an AbstractColReadService and the load context flags a cache column, the read
 * service's hasGroup picks the class: a Dic column when a group is present, a Value column when
 * not. Otherwise the inherited builder for the same type is built with the same arguments. Time,
 * timestamp and date share the DateTime column classes, and strings add a third branch. Types not
 * overridden here go through the inherited visitor methods.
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

public class RelatedDataColumnCreator extends DataColumnCreator {

    @Override
    public DataColumnBuilder visitBool(BoolDataType boolType, LoadContext loadContext) {
        // The test runs inside the lambda, so one builder can return different column classes for
        // different dicColumnInfo values. Both conditions must hold: an AbstractColReadService
        // with isCacheCol false falls through to the inherited builder.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadContext.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    // The read service passes through convert together with the field type before
                    // it reaches the column, and the same field type is also given to the column
                    // itself.
                    return new SpiderCacheRelatedBoolDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedBoolValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                // super.visitBool is called on every build, so each fallback creates a fresh
                // inherited builder and builds it at once with the unchanged offset, size and
                // info.
                return super.visitBool(boolType, loadContext).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitInt(IntDataType intType, LoadContext loadCache) {
        // Same three-way choice as visitBool. For example, an AbstractColReadService with
        // isCacheCol true and hasGroup false yields a SpiderCacheRelatedIntValueColumn.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedIntDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedIntValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                // Reached when the read service is not an AbstractColReadService or the column is
                // not a cache column.
                return super.visitInt(intType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }

        };
    }

    @Override
    public DataColumnBuilder visitLong(LongDataType longType, LoadContext loadCache) {
        // Same choice as visitBool, with the Long column classes.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedLongDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedLongValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitLong(longType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitFloat(FloatDataType floatType, LoadContext loadCache) {
        // Same choice as visitBool, with the Float column classes.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedFloatDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedFloatValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitFloat(floatType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitDouble(DoubleDataType doubleType, LoadContext loadCache) {
        // Same choice as visitBool, with the Double column classes.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDoubleDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedDoubleValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitDouble(doubleType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitTime(TimeDataType timeType, LoadContext loadCache) {
        // Time, timestamp and date all build SpiderCacheRelatedDateTimeDicColumn or
        // SpiderCacheRelatedDateTimeValueColumn. Only the fallback differs between them, each
        // calling its matching inherited visit method.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedDateTimeValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitTime(timeType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitTimestamp(TimestampDataType timestampType, LoadContext loadCache) {
        // Same DateTime column classes as visitTime. The fallback goes to the inherited
        // visitTimestamp.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedDateTimeValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitTimestamp(timestampType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitDate(DateDataType dateType, LoadContext loadCache) {
        // Same DateTime column classes as visitTime. The fallback goes to the inherited visitDate.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService && loadCache.isCacheCol()) {
                if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                    return new SpiderCacheRelatedDateTimeDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                } else {
                    return new SpiderCacheRelatedDateTimeValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                return super.visitDate(dateType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }

    @Override
    public DataColumnBuilder visitString(StringDataType stringType, LoadContext loadCache) {
        // Unlike the other types, the read-service test is split from the cache test. An
        // AbstractColReadService that is not a cache column still gets a related column here, not
        // the inherited builder.
        return (rowOffset, rowSize, dicColumnInfo) -> {
            if (dicColumnInfo.getColumnRandomRead() instanceof AbstractColReadService) {
                if (loadCache.isCacheCol()) {
                    if (dicColumnInfo.getColumnRandomRead().hasGroup()) {
                        return new SpiderCacheRelatedStringDicColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                    } else {
                        return new SpiderCacheRelatedStringValueColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                    }
                } else {
                    // hasGroup is not consulted here: without a cache column every
                    // AbstractColReadService gets this one column class.
                    return new SpiderRelatedStringColumn(rowOffset, rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
                }
            } else {
                // Reached only when the read service is not an AbstractColReadService, whatever
                // isCacheCol returns.
                return super.visitString(stringType, loadCache).build(rowOffset, rowSize, dicColumnInfo);
            }
        };
    }


}
