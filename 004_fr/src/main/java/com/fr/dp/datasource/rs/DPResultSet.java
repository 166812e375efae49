/*
 * Cursor-style row source: next advances, then getRow returns the current row, alongside column
 * metadata; close releases resources.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.io.Closeable;
import java.util.List;

public interface DPResultSet<T,R> extends Closeable {

    boolean next();

    /**
     *  获得当前游标
     */
    int currentCurs();

    /**
     * 获得列信息
     */
    List<DialectMetaColumn> getMetaColumns();

    /**
     * 获得一条数据
     */
    R getRow();

    /**
     * 列个数
     */
    int columnSize();
}
