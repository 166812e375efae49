/*
 * Base for detail-table single-value columns that, on load, copy one column's values from a
 * ColReadService into a typed array. It keeps that service, the load mode and the loaded row count
 * for its subclasses.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.common.AbsSpiderColumn;
import com.solberix.api.model.ColReadService;

/**
 * 明细表-单值，空值，都走这个
 */
public abstract class AbsSpiderCacheRelatedValueColumn extends AbsSpiderColumn {
    protected int filterRowSize = 0;
    protected boolean fullLoad;
    protected ColReadService abstractColReadService;

    public AbsSpiderCacheRelatedValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
        this.abstractColReadService = columnRandomRead;
    }

    @Override
    public boolean isDirect() {
        return true;
    }
}
