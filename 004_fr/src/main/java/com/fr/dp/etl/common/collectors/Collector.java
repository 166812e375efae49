/*
 * Contract for handing stream records and mark messages to the next stage and then closing; every
 * output in this package implements it.
 */
package com.fr.dp.etl.common.collectors;

import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;

public interface Collector<RowData> {

    /**
     * 收集一条数据
     */
    void collect(StreamRecord<RowData> record);

    /**
     * 收集一条带有事件标记的 消息
     */
    void processEvent(StreamMarkMessage message);

    /**
     * 关闭接口
     */
    void close();

}
