/*
 * Statement carrying a batch of blocks to append through one appender on one connection. Each list
 * entry pairs a Block with a LakeWriteDataOpType, so every block keeps its own operation type.
 * List order stays as passed. Nothing is validated here, and the list is held by reference.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.lake.base.LakeWriteDataOpType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.tools.Pair;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlAppendBlockStatement extends PdlStatement{
    private static final Logger LOGGER = LoggerFactory.getLogger(PdlAppendBlockStatement.class);
    private final String connectionId;
    private final String appenderId;
    private final List<Pair<Block, LakeWriteDataOpType>> data;

    public PdlAppendBlockStatement(String connectionId, String appenderId, List<Pair<Block, LakeWriteDataOpType>> data) {
        this.connectionId = connectionId;
        this.appenderId = appenderId;
        this.data = data;
    }

    public String getAppenderId() {
        return appenderId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public List<Pair<Block, LakeWriteDataOpType>> getData() {
        return data;
    }
}
