/*
 * Decides whether a failure came from a dead worker by probing the worker that served the last
 * operation. When the selector reports node details, it opens a channel to that worker by id
 * through the session singleton and sends an echo command. A failed probe turns the failure into
 * WorkerNotAliveException. Without node details, or when the probe succeeds, the original failure
 * comes back as a RuntimeException.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.solberix.adapt.exception.WorkerNotAliveException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;

import java.util.Optional;

public class WorkerNotAliveChecker {

    public static RuntimeException check(Throwable origin, NodeSelector lastOperationSelector) {
        // Checked throwables and errors are wrapped, so both return paths give a RuntimeException,
        // while an existing RuntimeException passes through as the same object.
        RuntimeException runtimeOrigin = origin instanceof RuntimeException ? (RuntimeException) origin : new RuntimeException(origin);
        Optional<NodeDetailInfo> nodeDetailInfoOptional = lastOperationSelector.getNodeDetailInfo();
        if (nodeDetailInfoOptional.isPresent()) {
            NodeDetailInfo nodeDetailInfo = nodeDetailInfoOptional.get();
            String id = nodeDetailInfo.getNodeIdentity().getId();
            // The probe is addressed by the worker id read from the last operation's node details.
            NodeSelector nodeSelector = NodeSelector.createWorkerIdSelector(id);
            OperationChannel operationChannel =
                    SessionBIImpl.getInstance().openOperationChannel(nodeSelector);
            try {
                // Any exception from sending the echo or from unwrapping its result as an
                // OperationResult counts as the worker being unreachable. A successful probe falls
                // through to return the original failure.
                Result result = new Commands(operationChannel).echo("echo");
                OperationResult operationResult = ResultUtils.unwrap(result, OperationResult.class);
            } catch (Exception e) {
                return new WorkerNotAliveException(runtimeOrigin);
            }
        }
        return runtimeOrigin;
    }
}
