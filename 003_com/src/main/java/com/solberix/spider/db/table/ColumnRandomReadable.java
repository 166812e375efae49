package com.solberix.spider.db.table;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.zcube.column.seq.MarkReadService;

/**
 * Random access to the columns of one section (or of data that looks like one).
 */
public interface ColumnRandomReadable {

    ColReadService getColumnRandomRead(int colIndex);

    ColReadService getColumnRandomRead(String colName);

    /**
     * The accessory column of the function over the column.
     */
    ColReadService getColumnRandomRead(Function function, int colIndex);

    ColReadService getColumnRandomRead(Function function, String colName);

    MarkReadService getMark();

    boolean hasBitmap(String colName);

    boolean hasBitmap(Function function, String colName);
}
