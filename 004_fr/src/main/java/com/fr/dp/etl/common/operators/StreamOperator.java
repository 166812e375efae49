/*
 * Common contract for pipeline operators: an id and a name, meta columns, a kind of SOURCE,
 * TRANSFORM or SINK, and open and close calls around their run.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;

public interface StreamOperator<OUT> {
    List<DPMetaColumn> getMetaColumns();

    String getOperatorId();

    String getOperatorName();


    /**
     * 算子类型
     *
     * @return
     */
    StreamOperatorType getOperatorType();


    /**
     * 开始执行操作符
     *
     * @throws Exception
     */
    void open() throws Exception;

    /**
     * 结束执行操作符
     *
     * @throws Exception
     */
    void close() throws Exception;


}
