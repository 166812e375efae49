package com.solberix.spider.db.table.dic.operator;

import com.solberix.spider.zcube.column.dic.AbsDicColReadService;

/**
 * A column read through the dictionary of its whole table rather than of its section: group
 * indexes are the same in every section of the table.
 */
public abstract class AbstractTableColumnDicReadService<T> extends AbsDicColReadService<T> {
}
