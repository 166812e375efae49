/*
 * Picks nodes by running a selector plan and matching its node-identity column against the running
 * workers. getNodes reads blocks until maxNodeSize distinct identities are collected or the input
 * ends. It then looks each identity up among the running workers and returns their role infos in
 * the order the identities first appeared. Identities that match no running worker, or whose
 * worker has no role info, are dropped, so fewer than maxNodeSize nodes may come back.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.spi.constant.sys.table.NodeInfoTableMeta;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * 运行节点选择计划（对节点信息表的查询），按结果中的节点标识从运行中的worker里取出节点，
 * 保持查询结果的顺序，最多返回 maxNodeSize 个节点
 */
public class SimpleNodeCalculatorSchedule implements NodeCalculatorSchedule {
    private final WorkerInfoView workerInfoView;
    private final int maxNodeSize;

    public SimpleNodeCalculatorSchedule(WorkerInfoView workerInfoView, int maxNodeSize) {
        this.workerInfoView = workerInfoView;
        this.maxNodeSize = maxNodeSize;
    }

    @Override
    public List<RoleInfo> getNodes(PlanNode node, Function<PlanNode, BlockIterator<Context>> sourceReader) {
        // A LinkedHashSet drops repeated identities but keeps first-seen order, and that order
        // becomes the order of the returned nodes.
        Set<String> identities = new LinkedHashSet<>();
        Context context = new EmptyContext();
        try (BlockIterator<Context> iterator = sourceReader.apply(node)) {
            BlockMeta blockMeta = iterator.getBlockMeta().orElseThrow(() -> new IllegalStateException("node selector has no output"));
            // The block meta is read before open and the identity column is resolved by name once;
            // indexOf gives -1 when the column is absent.
            int identityChannel = Arrays.asList(blockMeta.columnNames()).indexOf(NodeInfoTableMeta.COL_NODE_IDENTITY.getName());
            if (identityChannel < 0) {
                throw new IllegalArgumentException("node selector must output column:" + NodeInfoTableMeta.COL_NODE_IDENTITY.getName());
            }
            iterator.open(context);
            // Both loops stop once maxNodeSize identities are held. With maxNodeSize 3 and a first
            // block of ten distinct identities, only three rows are read and no further block is
            // fetched; with zero, nothing is read.
            while (identities.size() < maxNodeSize && iterator.nextBlock(context)) {
                Optional<Block> block = iterator.getCurrentBlock(context).get();
                if (!block.isPresent()) {
                    continue;
                }
                for (int row = 0; row < block.get().getRowSize() && identities.size() < maxNodeSize; row++) {
                    // Rows whose identity is null are skipped and do not count toward the limit.
                    if (!block.get().isNull(row, identityChannel)) {
                        identities.add(block.get().getString(row, identityChannel));
                    }
                }
            }
        } catch (IOException e) {
            // Read or close failures surface unchecked, wrapping the IOException.
            throw new RuntimeException(e);
        }
        List<RoleInfo> nodes = new ArrayList<>(identities.size());
        for (String identity : identities) {
            // Each identity scans the running workers and stops at the first whose uuid equals it;
            // an identity with no match adds nothing.
            for (SnapRoleIdentity worker : workerInfoView.getAllRunning()) {
                if (worker.getUuid().equals(identity)) {
                    workerInfoView.getRoleInfo(worker).ifPresent(nodes::add);
                    break;
                }
            }
        }
        return nodes;
    }

    @Override
    public void close() throws IOException {
    }
}
