/*
 * Extends the datasource contract for non-relational stores, which read by streaming and expose a
 * DPClient and a field-mapping handler. isRdbms is fixed to false. Per-table column metadata is
 * unsupported unless an implementation overrides it.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;

import java.util.List;
import java.util.Map;

/**
 * @program: com.fr.dp.datasource.ds
 * @description: 非关系型数据库支持
 **/
public interface NRdbmsDatasource extends DPDatasource {

    /**
     * 根据读取参数以数据流方式读取数据，此方法适用于大数据量同步
     *
     * @param conf 读取参数
     * @return Column 描述, 数据迭代器
     */
    DPResultSet<Column, Record> streamData(Map<String, Object> conf);

    /**
     * The default throws and names the datasource through dsTypeName, so only implementations that
     * override this method support per-table column metadata.
     */
    default List<DialectMetaColumn> getPipeColumnMetaDataByTable(String connName, DBTable dbTable) {
        throw new UnsupportedOperationException(
                String.format("[%s] not support getPipeColumnMetaDataByTable", this.dsTypeName()));
    }

    /**
     * 返回当前数据源类的数据处理适配器
     *
     * @return 当前数据源类的数据处理适配器
     */
    @Override
    NRdbmsRecordHandler getRecordHandler();

    /**
     * 获取数据连接，直接返回带有当前数据源操作能力的实例
     *
     * @param connName 连接名
     * @return 数据源操作对象
     */
    DPClient getDPClient(String connName);

    /**
     * 获取字段映射处理器
     *
     * @return 字段映射处理器
     */
    FieldMappingHandler getFieldMappingHandler();

    @Override
    default boolean isRdbms() {
        return false;
    }
}
