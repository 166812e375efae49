package com.fr.dp.datasource.client;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 提供客户端简易使用实现的接口。本接口不使用Reader和Writer，而直接传入conf和handler来实现读取或写入
 */
@Open
public interface DPClient extends Closeable {
    /**
     * 传入conf和handler，读取到目标数据源并通过回调处理获得的结果
     *
     * @param conf    配置
     * @param handler 记录处理器
     * @return resultSet 返回查询结果
     */
    DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler handler);

    /**
     * 传入conf、handler和columnList，读取到目标数据源并通过回调的列和类型等处理获得的结果
     *
     * @param conf           配置
     * @param handler        记录处理器
     * @param metaColumnList 列信息
     * @return resultSet
     */
    DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler handler, List<DialectMetaColumn> metaColumnList);

    /**
     * 传入conf、handler和limit，读取到目标数据源并通过回调的limit处理获得的结果
     *
     * @param conf    配置
     * @param handler 记录处理器
     * @param limit   读取条数上限
     * @return resultset
     */
    DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler handler, int limit);

    /**
     * 读前limit条时的Query方法，带有metaColumnList
     *
     * @param conf           配置
     * @param handler        记录处理器
     * @param metaColumnList 列信息
     * @param limit          读取条数上限
     * @return resultset
     */
    DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler handler, List<DialectMetaColumn> metaColumnList, int limit);

    /**
     * 传入conf，data进行存储
     * 默认不做任何操作，无需强制实现
     *
     * @param conf        配置
     * @param columnNames 列名
     * @param source      数据
     */
    default void save(Map<String, Object> conf, List<String> columnNames, Iterable<Record> source) {

    }

    /**
     * 关闭客户端，默认不做任何操作
     *
     * @throws IOException
     */
    @Override
    default void close() throws IOException {

    }
}
