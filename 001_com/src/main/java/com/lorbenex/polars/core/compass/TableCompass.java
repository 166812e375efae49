/*
 * Records table lineage in a mutable data network and reads table metadata through an attribute
 * reader. Tables are nodes keyed by uuid and named tablespace.name. Each dependency gets an
 * unversioned edge between table nodes and a versioned edge between snapshot nodes that carries
 * the PlanNode for the target. getAllSnapEdges walks unversioned successors and gathers the
 * SnapEdge lists stored on their edges. removeSnapEdge uses the target's ETL source list to drop
 * versioned edges.
 */
package com.lorbenex.polars.core.compass;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.map.DataEdge;
import com.lorbenex.polars.map.DataNode;
import com.lorbenex.polars.map.DataNodeWithVersion;
import com.lorbenex.polars.map.EndpointPair;
import com.lorbenex.polars.map.MutableDataNetwork;
import com.lorbenex.polars.map.NetworkFactory;
import com.lorbenex.polars.map.SnapEdge;
import com.lorbenex.polars.model.SnapTableAttributeReader;
import com.lorbenex.polars.model.SnapTableHandler;
import com.lorbenex.polars.model.TableMetaSource;
import com.lorbenex.polars.proto.map.NetworkMeta;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * TableCompass - Table导航仪
 * <p>
 * - 存储Table间的血缘关系(依赖关系)
 * - 提供Table的元信息
 */
public class TableCompass {
    /**
     * Holds both the unversioned table links and the versioned snapshot edges, and is exposed
     * through getDataNetwork.
     */
    private final MutableDataNetwork dataNetwork;
    /**
     * Used only by removeSnapEdge, to find which source tables an ETL snapshot lists.
     */
    private final SnapTableAttributeReader tableMetaProvider;

    public TableCompass(MutableDataNetwork dataNetwork, SnapTableAttributeReader tableMetaProvider) {
        this.dataNetwork = dataNetwork;
        this.tableMetaProvider = tableMetaProvider;
    }

    /**
     * The name joins tablespace and table with a dot, so tablespace sales and name orders give
     * sales.orders. The time field is the current clock at each call.
     */
    public DataNode createDataNode(SnapTable snapTable) {
        return NetworkFactory.createDataNode(
                snapTable.uuid,
                NetworkFactory.POLARS_TABLE,
                snapTable.tablespace + "." + snapTable.name,
                NetworkMeta.DataNodeType.TABLE_NODE,
                System.currentTimeMillis()
        );
    }


    /**
     * Takes the same fields as createDataNode plus the snapshot version, for the versioned edges
     * that carry plan values.
     */
    public DataNodeWithVersion createDataNodeVersion(SnapTable snapTable) {
        return NetworkFactory.createSnapDataNode(
                snapTable.uuid,
                NetworkFactory.POLARS_TABLE,
                snapTable.tablespace + "." + snapTable.name,
                NetworkMeta.DataNodeType.TABLE_NODE,
                System.currentTimeMillis(),
                snapTable.version
        );
    }

    public DataNodeWithVersion createDataNodeVersion(String tableUuid, String tablespace, String tableName, long version) {
        return NetworkFactory.createSnapDataNode(
                tableUuid,
                NetworkFactory.POLARS_TABLE,
                tablespace + "." + tableName,
                NetworkMeta.DataNodeType.TABLE_NODE,
                System.currentTimeMillis(),
                version
        );
    }

    /**
     * Builds an unversioned node from separate fields, in the same way createDataNode does for a
     * SnapTable.
     */
    private DataNode wrap(String tableUuid,
                          String tablespace,
                          String tableName) {
        return NetworkFactory.createDataNode(
                tableUuid,
                NetworkFactory.POLARS_TABLE,
                tablespace + "." + tableName,
                NetworkMeta.DataNodeType.TABLE_NODE,
                System.currentTimeMillis()
        );
    }

    /**
     * 在数据仓库中注册Table,此时会缺少Snap Table依赖关系
     * 在语法转化期间,注册没有注册的Table.
     */
    public boolean addTable(SnapTable snapTable) {
        // Only the unversioned node is added here. Versioned snapshot nodes are handed to putEdge
        // in addSnapEdge.
        return dataNetwork.addNode(createDataNode(snapTable));
    }

    /**
     * 从数据仓库中删除Table
     */
    public boolean removeTable(SnapTable snapTable) {
        return dataNetwork.removeNode(createDataNode(snapTable));
    }


    /**
     * 在数据仓库中注册Table,此时会缺少Snap Table依赖关系
     * 在语法转化期间,注册没有注册的Table.
     */
    public boolean ensureTableNode(String tableUuid,
                                   String tablespace,
                                   String tableName) {
        return dataNetwork.addNode(wrap(tableUuid, tablespace, tableName));
    }

    /**
     * 更新SnapTable的依赖关系.
     */
    public boolean addSnapEdge(String tableUuid,
                               String tablespace,
                               String tableName,
                               long version,
                               SnapTable target,
                               PlanNode value) {
        // This unversioned edge links the two tables whatever their versions, and getAllSnapEdges
        // finds successors through it. Its result is ignored.
        dataNetwork.connectEdge(
                wrap(tableUuid, tablespace, tableName),
                createDataNode(target)
        );
        // The versioned edge pairs the source at the given version with the target at its own
        // version and stores the plan node. Its result is what this method returns.
        return dataNetwork.putEdge(
                createDataNodeVersion(tableUuid, tablespace, tableName, version),
                createDataNodeVersion(target),
                new PlanNodeValue(value)
        );
    }


    public Optional<DataEdge> getEdgeValue(SnapTable source,SnapTable target) {
        // The lookup uses versioned endpoints, so it finds only edges stored by putEdge for
        // exactly these two snapshot versions.
        return getDataNetwork().getEdgeValue(EndpointPair.ordered(createDataNodeVersion(source), createDataNodeVersion(target)));
    }

    /**
     * 获取source到所有后继节点的SnapEdge
     */
    public Set<SnapEdge> getAllSnapEdges(SnapTable source) {
        // Successors come from the unversioned links, so every dependent table of source is
        // visited whatever its version.
        Iterable<? extends DataNode> successors = getDataNetwork().successors(createDataNode(source));
        Set<SnapEdge> r = new HashSet<>();
        for (DataNode tar : successors) {
            EndpointPair<DataNode> pair = EndpointPair.ordered(createDataNode(source), tar);
            Optional<DataEdge> edgeValue = getDataNetwork().getEdgeValue(pair);
            // A successor with no edge value fails here with IllegalStateException.
            Preconditions.checkState(edgeValue.isPresent(), "The edge:%s", edgeValue);
            // Each edge value holds a list of SnapEdge, so one table pair can add several entries.
            // The HashSet merges duplicates across successors.
            List<SnapEdge> snapEdges = edgeValue.get().getEdgeValue();
            r.addAll(snapEdges);
        }
        return r;
    }

    /**
     * 删除SnapEdge
     */
    public boolean removeSnapEdge(SnapTable target) {
        SnapTableIdentity snapTableIdentity = SnapTableIdentity.create(target);
        Optional<TableMetaSource> sourceOptional = this.tableMetaProvider.getTableMetaSource(snapTableIdentity);
        if (sourceOptional.isPresent()) {
            TableMetaSource tableMetaSource = sourceOptional.get();
            if (tableMetaSource.getType() == TableMetaSource.Type.ETL) {
                Preconditions.checkArgument(tableMetaSource.sourceTables().isPresent(), "ETL snap table must provider the table meta source");
                SnapTableHandler[] snapTableHandlers = tableMetaSource.sourceTables().get();
                // Becomes true once any source handler is visited, whatever removeEdge did. An
                // empty handler array returns false.
                boolean r=false;

                for (SnapTableHandler h : snapTableHandlers) {
                    // Only versioned edges are removed, so the unversioned links made by
                    // connectEdge in addSnapEdge remain.
                    this.dataNetwork.removeEdge(
                            createDataNodeVersion(h.tableUuid, h.tableSpace, h.tableName, h.version),
                            createDataNodeVersion(target)
                    );
                    r=true;
                }
                return r;
            }
            return false;
        }
        // Reached only when the reader has no meta source for the target identity.
        throw new IllegalStateException("Table:" + snapTableIdentity);
    }


    public MutableDataNetwork getDataNetwork() {
        return dataNetwork;
    }
}
