package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.Closeable;

/**
 * Closeable so that implementations holding resources can release them. All implementations shown
 * here have an empty close.
 */
public interface OneToNProbeFilter extends Closeable {
    /**
     * 返回true表示此行数据可能在查表中存在,需要继续进行探测
     * 返回false表示此行数据在查表中必然不存在,丢弃此行探测结果
     * 这里的丢弃是基于建表数据范围进行的
     *
     * @param key 探测方的 join key 列
     * @param row 行号
     * @return 此行是否需要继续探测
     */
    boolean test(DataColumn key, int row);
}
