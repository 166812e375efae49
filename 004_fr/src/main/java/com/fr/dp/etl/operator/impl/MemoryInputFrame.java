/*
 * Feeds an in-memory ETL chain from a receiver taken from ETLDataExchangerPool under this frame's
 * id. hasNext pulls the next record and caches it, and next returns that cached record, so hasNext
 * must run before each next. When the receiver yields null, it is removed from the pool and
 * closed.
 */
package com.fr.dp.etl.operator.impl;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.integration.core.record.CommonRecordReceiver;

import java.util.List;

/**
 * 内存模式输入算子
 */
public class MemoryInputFrame extends AbstractMemoryFrame {
    private Record curRecord;
    private final CommonRecordReceiver receiver;

    /**
     * There is no parent or entity, so metaColumns stays unset until setMetaColumns is called.
     */
    public MemoryInputFrame(String frameId) {
        super(frameId, null, null);
        receiver = ETLDataExchangerPool.POOL.getReceiver(frameId);
    }

    public void setMetaColumns(List<DPMetaColumn> metaColumns) {
        this.metaColumns = metaColumns;
    }

    /**
     * Records arrive already built from the receiver, so there is nothing to transform here.
     */
    @Override
    protected void doProcess(Record r) {

    }

    @Override
    public boolean hasNext() {
        // Each call reads from the receiver, so calling hasNext twice without next loses the first
        // record.
        boolean haxNext = (curRecord = receiver.getFromReader()) != null;
        if (!haxNext) {
            ETLDataExchangerPool.POOL.removeAndCloseReceiver(frameId());
        }
        return haxNext;
    }

    @Override
    public Record next() {
        return curRecord;
    }
}
