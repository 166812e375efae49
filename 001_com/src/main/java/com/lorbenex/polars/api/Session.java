/*
 * Declares the operations a client session offers: listing, creating and deleting table spaces,
 * schemas and tables, transactions opened on one table space and ended by commit or rollback, and
 * resource spaces. It also opens operation channels and lake operations aimed at cluster nodes
 * picked by a NodeSelector. Most calls return a Result object. A few return a handle, such as a
 * Transaction or an OperationChannel. The session is Closeable, so callers close it when they are
 * done.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.cluster.node.NodeSelector;

import java.io.Closeable;
import java.util.List;

public interface Session extends Closeable {
    Result getTableSpaces();

    Result getSchemaTableNames(String tableSpace, String schemaName);

    Result getSchemaNames(String tableSpace);

    /**
     * The name-only overload and the TableSpaceInfo overload both target one table space. The info
     * form carries the fuller description.
     */
    Result ensureTableSpace(String tableSpace);

    Result ensureTableSpace(TableSpaceInfo tableSpaceInfo);

    Result createSchema(SchemaDescription schemaDescription);

    Result dropSchema(DropSchemaInfo dropSchemaInfo);

    Result loadSchema(LoadSchemaInfo loadSchemaInfo);

    Result unloadSchema(UnloadSchemaInfo unloadSchemaInfo);

    Result createTable(TableInfo tableInfo);

    Result getTableInfo(String tableSpace, String tableName);

    Result getTableInfo(String tableSpace, String schemaName, String tableName);

    Result deleteTable(String tableSpace, String schemaName, String tableName);

    Result deleteTable(String tableSpace, String tableName);

    Result deleteTableSpace(String tableSpace);

    /**
     * The returned Transaction is the handle later given to commit or rollback.
     */
    Transaction begin(String tableSpace);

    Result rollback(Transaction transaction);

    Result commit(Transaction transaction);

    Result rename(String tableSpace, String oldName, String newName, long version);

    Result createResourceSpace(ResourceSpaceInfo resourceSpaceInfo);

    Result getResourceSpace(String resourceSpace);

    Result getResourceInfo(ResourceInfoType resourceInfoType);

    Result deleteResourceSpace(String resourceSpace);

    OperationChannel openOperationChannel();

    /**
     * The selector chooses which cluster nodes the channel targets. The no-argument overload
     * leaves that choice to the implementation.
     */
    OperationChannel openOperationChannel(NodeSelector selector);

    APIExperimentExtends provideExtends();

    List<NodeDetailInfo> getNodesBySelector(NodeSelector selector);

    /**
     * Implementations that do not override this inherit a method that always throws
     * UnsupportedOperationException, so callers cannot rely on getting an id.
     */
    default String getConnectionId() {
        throw new UnsupportedOperationException();
    }

    LakeBaseOperation getLakeBaseOperation(NodeSelector selector);

    /**
     * Uses the selector from NodeSelector.createDataLakeWorkerSelector, so implementers only need
     * to supply the selector overload.
     */
    default LakeBaseOperation getLakeBaseOperation() {
        return this.getLakeBaseOperation(NodeSelector.createDataLakeWorkerSelector());
    }

    List<NodeDetailInfo> getNodesByRelation(RelationNode relationNode);
}
