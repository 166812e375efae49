package com.solberix.selector.api.common;

import com.solberix.api.meta.MetaData;

import java.io.Serializable;

/**
 * 用于定义单行表格数据
 *
 */
public interface CommonTableRow extends Serializable {
    /**
     * 数据库表的id
     *
     * @return table id
     */
    String getTableId();

    /**
     * 每行数据
     *
     * @return row data
     */
    Object[] getRow();

    /**
     * 当前行meta信息
     *
     * @return tableMeta
     */
    MetaData getTableMeta();


}
