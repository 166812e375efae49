/*
 * Asks the master node for node task state over a recent time window and decodes the reply as a
 * NodesInfoProto.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.proto.NodesInfoProto;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.spi.SessionBI;

public class PolarsTaskChecker {

    /**
     * 从 master 查询最近30秒内的节点任务状态
     *
     * @return 节点信息
     */
    public static NodesInfoProto listRecentTasks() {
        SessionBI session = SessionBIImpl.getInstance();
        int recentTimeInSeconds = 30;

        Commands coordinator = new Commands(session.openOperationChannel(NodeSelector.createMasterSelector()));

        // The 30-second window is passed as its decimal string.
        Result result = coordinator.getNodesStateInfo(String.valueOf(recentTimeInSeconds));
        // The result is cast straight to OperationResult; a result of another type fails here with
        // ClassCastException.
        byte[] byteData = ((OperationResult) result).getByteData();

        try {
            return NodesInfoProto.parseFrom(byteData);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes become an unchecked exception, so callers need no checked handling.
            throw new RuntimeException("listRecentTasks fail", e);
        }
    }

}
