/*
 * Chooses the worker node that read or write operations go to. Outside DIRECT server mode any
 * worker is accepted. In DIRECT mode it asks the session for workers matching a relation built to
 * find the least busy worker, first narrowed to the node ids from registerFilter and, if nothing
 * matches, again without that narrowing. The filter state is static and shared by every caller, so
 * registerFilter affects all later calls to read() and write().
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.PolarsEmptyNodesBySelectorException;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.solberix.adapt.polars.impl.session.node.common.ReadWriteWorkerRelationNodeBuilder;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

public class EngineNodeManager {

    /**
     * Turns filtering on for good; there is no call that turns it off. The suppliers are read
     * again on each selection, so the set of allowed ids can change without registering again.
     */
    public static void registerFilter(Supplier<Set<String>> readNodeIds,
                                      Supplier<Set<String>> writeNodeIds) {
        enableFilter = true;
        EngineNodeManager.readNodeIds = readNodeIds;
        EngineNodeManager.writeNodeIds = writeNodeIds;
    }

    /**
     * While this is false, the suppliers below stay null and are never called.
     */
    private static boolean enableFilter = false;
    private static Supplier<Set<String>> readNodeIds;
    private static Supplier<Set<String>> writeNodeIds;

    public static NodeSelector read() {
        return generateNodeSelector(ReadWriteWorkerRelationNodeBuilder.WorkerPurpose.READ);
    }

    public static NodeSelector write() {
        return generateNodeSelector(ReadWriteWorkerRelationNodeBuilder.WorkerPurpose.WRITE);
    }

    private static NodeSelector generateNodeSelector(ReadWriteWorkerRelationNodeBuilder.WorkerPurpose type) {
        // Only a cluster (DIRECT mode) has workers to choose from; a local engine is its own worker.
        if (!Config.ServerMode.DIRECT.equals(Constants.SERVER_MODE)) {
            return NodeSelector.createWorkerAnySelector();
        }
        // Example: if the read filter allows only nodes A and B and neither matches the relation,
        // the second query runs without the id filter, may return C, and the log line shows
        // READ=false.
        boolean filter = true;
        RelationNode relationNode = generateReadWriteWorkerRelationNode(type, filter);
        List<NodeDetailInfo> workers = SessionBIImpl.getInstance().getNodesByRelation(relationNode);
        NodeDetailInfo worker;
        // Only the first entry of the returned list is used.
        if (!workers.isEmpty()) {
            worker = workers.get(0);
        } else {
            // 没有获取到worker时，不再按配置的读/写节点过滤，重新取任务数最少的worker
            filter = false;
            relationNode = generateReadWriteWorkerRelationNode(type, filter);
            workers = SessionBIImpl.getInstance().getNodesByRelation(relationNode);
            if (workers.isEmpty()) {
                // Thrown only when even the unfiltered query finds no worker.
                throw new PolarsEmptyNodesBySelectorException();
            } else {
                worker = workers.get(0);
            }
        }

        FineLoggerFactory.getLogger().info("[ReadWriteSeparation][V2][{}={}] {}", type, filter, worker.getNodeIdentity().getName());
        return NodeSelector.createWorkerIdSelector(worker.getNodeIdentity().getId());
    }

    private static RelationNode generateReadWriteWorkerRelationNode(ReadWriteWorkerRelationNodeBuilder.WorkerPurpose workerType, boolean filter) {
        ReadWriteWorkerRelationNodeBuilder builder = ReadWriteWorkerRelationNodeBuilder.create();
        if (enableFilter && filter) {
            switch (workerType) {
                case READ:
                    builder.filterByNodeIds(readNodeIds.get());
                    break;
                case WRITE:
                    builder.filterByNodeIds(writeNodeIds.get());
                    break;
                default:
                    // Unreachable for the two current WorkerPurpose values; it guards against a
                    // value added later.
                    throw new IllegalStateException();
            }
        }
        return builder.findMinTaskNumberWorker();
    }
}
