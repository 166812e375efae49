/*
 * Implements the client Session API on top of a BlockClient and forwards nearly every call to it.
 * Overloads without a schema use "default_schema", and calls without a table-space type use
 * NORMAL. Operation channels and the experimental extensions are anonymous adapters that build
 * protobuf requests from API objects before sending them. Lake operations bind to one node chosen
 * at random from the nodes matching a selector. Node lookup needs a ClusterBlockClient; any other
 * client gets UnsupportedOperationException. A single lake-transaction leak checker is shared by
 * every lake operation made through the one-argument getLakeBaseOperation.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.APIExperimentExtends;
import com.lorbenex.polars.api.CustomOperationSignature;
import com.lorbenex.polars.api.Operation;
import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableSpaceInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.proto.DictionaryIdProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.meta.CancelTaskInfoProto;
import com.lorbenex.polars.server.meta.TaskIdentityProto;
import com.lorbenex.polars.server.operation.CustomOperationProto;
import com.lorbenex.polars.server.operation.OperationProto;
import com.lorbenex.polars.server.worker.DictionaryRequestProto;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.tools.ResourceLeakChecker;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class GRPCSession implements Session {

    private final BlockClient client;

    /**
     * Shared by all lake operations from getLakeBaseOperation(selector); orphaned lake
     * transactions it finds are passed to OrphanLakeTxnResourceHandler.
     */
    private final ResourceLeakChecker<LakeTransaction,String> lakeTxnLeakChecker=new ResourceLeakChecker<>(new OrphanLakeTxnResourceHandler());

    public GRPCSession(BlockClient client) {
        this.client = client;
    }

    @Override
    public Result getTableSpaces() {
        return client.getTableSpaces();
    }

    @Override
    public Result getSchemaTableNames(String tableSpace,String schemaName) {
        return client.getTableNames(tableSpace,schemaName);
    }

    @Override
    public Result getSchemaNames(String tableSpace) {
        return client.getSchemaNames(tableSpace);
    }

    @Override
    public Result ensureTableSpace(String tableSpace) {
        return client.ensureTableSpace(tableSpace, TableSpaceInfo.SpaceType.NORMAL.value());
    }

    @Override
    public Result ensureTableSpace(TableSpaceInfo tableSpaceInfo) {
        return client.ensureTableSpace(tableSpaceInfo.name, tableSpaceInfo.type.value());
    }

    @Override
    public Result createSchema(SchemaDescription schemaDescription) {
        return client.createSchema(schemaDescription);
    }

    @Override
    public Result dropSchema(DropSchemaInfo dropSchemaInfo) {
        return client.dropSchema(dropSchemaInfo);
    }

    @Override
    public Result loadSchema(LoadSchemaInfo loadSchemaInfo) {
        return client.loadSchema(loadSchemaInfo);
    }

    @Override
    public Result unloadSchema(UnloadSchemaInfo unloadSchemaInfo) {
        return client.unloadSchema(unloadSchemaInfo);
    }

    @Override
    public Result createTable(TableInfo tableInfo) {
        return client.createTable(tableInfo);
    }

    @Override
    public Result getTableInfo(String tableSpace,String tableName) {
        // Table lookups without a schema use the schema named "default_schema".
        return getTableInfo(tableSpace,"default_schema",tableName);
    }

    @Override
    public Result getTableInfo(String tableSpace,String schemaName,String tableName) {
        return client.getTableInfo(tableSpace,schemaName,tableName);
    }

    @Override
    public Result deleteTable(String tableSpace, String schemaName, String tableName) {
        return client.deleteTable(tableName, schemaName, tableSpace);
    }

    @Override
    public Result deleteTable(String tableSpace,String tableName) {
        return deleteTable(tableSpace,"default_schema",tableName);
    }

    @Override
    public Result deleteTableSpace(String tableSpace) {
        return client.deleteTableSpace(tableSpace);
    }

    @Override
    public Transaction begin(String tableSpace) {
        return client.begin(tableSpace);
    }

    @Override
    public Result rollback(Transaction transaction) {
        // The cast means only transactions of type GRPCTransactionImpl are accepted; others throw
        // ClassCastException.
        return client.rollback((GRPCTransactionImpl) transaction);
    }

    @Override
    public Result commit(Transaction transaction) {
        return client.commit((GRPCTransactionImpl) transaction);
    }

    @Override
    public Result rename(String tableSpace,String tableName, String newName, long expectVersion) {
        // Renaming is not offered by this session and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
         client.close();
    }

    @Override
    public Result createResourceSpace(ResourceSpaceInfo resourceSpaceInfo) {
        return client.createResourceSpace(resourceSpaceInfo);
    }

    @Override
    public Result getResourceSpace(String name) {
        return client.getResourceSpace(name);
    }

    @Override
    public Result getResourceInfo(ResourceInfoType resourceType) {
        return client.getResourceInfo(resourceType);
    }

    @Override
    public Result deleteResourceSpace(String name) {
        return client.deleteResourceSpace(name);
    }

    @Override
    public OperationChannel openOperationChannel(){
        // With no selector, any worker node may receive the operation.
        return  openOperationChannel(NodeSelector.createWorkerAnySelector());
    }

    @Override
    public OperationChannel openOperationChannel(NodeSelector selector){

        // The channel keeps no state of its own: each sendOperation builds a new OperationProto
        // from the operation's signature and parameter bytes and sends it with the selector fixed
        // at open time.
        return new OperationChannel() {

            @Override
            public Result sendOperation(Operation operation) {
                return client.sendOperation(OperationProto.newBuilder()
                        .setName(operation.getSignature().getOperationName())
                        .setType(operation.getSignature().getOperationType().getTypeName())
                        .setTypeUuid(operation.getSignature().getOperationType().getTypeId())
                        .setParameter(ByteString.copyFrom(operation.operationParameter()))
                        .build(), API2Proto.transformNodeSelector(selector));
            }

            // Nothing to release, because the channel owns no connection.
            @Override
            public void close() throws IOException {

            }
        };
    }

    @Override
    public APIExperimentExtends provideExtends() {
        return new APIExperimentExtends() {

            @Override
            public Result getDictionary(String tableSpace,DictionaryId dictionaryId) {
                // Dictionary requests always name the table space with the NORMAL type and
                // identify the dictionary only by its sequence id.
                return client.getDictionary(DictionaryRequestProto.newBuilder()
                        .setTableSpace(TableSpaceProto.newBuilder()
                                .setName(tableSpace)
                                .setType(TableSpaceInfo.SpaceType.NORMAL.value()).build())
                        .setId(DictionaryIdProto.newBuilder()
                                .setId(dictionaryId.getSequenceId()).build()).build());
            }

            @Override
            public Result getDictionaryOrder(String tableSpace, DictionaryId dictionaryId) {
                return client.getDictionaryOrder(DictionaryRequestProto.newBuilder()
                        .setTableSpace(TableSpaceProto.newBuilder()
                                .setName(tableSpace)
                                .setType(TableSpaceInfo.SpaceType.NORMAL.value()).build())
                        .setId(DictionaryIdProto.newBuilder()
                                .setId(dictionaryId.getSequenceId()).build()).build());
            }

            @Override
            public Result sendCustomOperation(CustomOperationSignature customOperationSignature, NodeSelector selector) {
                CustomOperationProto operationProto = CustomOperationProto.newBuilder()
                        .setOperationName(customOperationSignature.getOperationType().getTypeName())
                        .setOperationTypeUuid(customOperationSignature.getOperationType().getTypeId())
                        .setOperationDesc(customOperationSignature.getOperationInfo())
                        .setModuleName(customOperationSignature.getModuleName())
                        .setOperationCreation(customOperationSignature.getCreationTime())
                        .setParameter(ByteString.copyFrom(customOperationSignature.operationParameter())).build();
                
                // The callback writes back to the caller's selector the node that ran the
                // operation, when the client reports one; if none is reported, the selector is
                // left unchanged.
                return client.sendCustomOperation(
                        operationProto,API2Proto.transformNodeSelector(selector),
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(
                                nodeRoleInfoProto -> selector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))
                                )
                );
            }

            @Override
            public Result getTask(String taskName, String tableSpace) {
                //TODO 这里的task、tablespace应该设计一下
                TaskIdentityProto taskIdentityProto = TaskIdentityProto.newBuilder().setTaskName(taskName).build();
                // The task is looked up by name only.
                return client.getTaskInfo(taskIdentityProto);
            }

            @Override
            public Result cancelTask(String taskName, String tableSpace, String reason) {
                TaskIdentityProto taskIdentityProto = TaskIdentityProto.newBuilder().setTaskName(taskName).build();
                // The reason is sent as the cancel info together with the task's name.
                return client.cancelTask(CancelTaskInfoProto.newBuilder().setInfo(reason).setTask(taskIdentityProto).build());
            }
        };
    }

    @Override
    public LakeBaseOperation getLakeBaseOperation(NodeSelector selector)
    {
        // Throws UnsupportedOperationException for non-cluster clients, and the random pick below
        // throws IllegalArgumentException when no node matches.
        List<NodeDetailInfo> nodesBySelector = getNodesBySelector(selector);
        //随机选择一个节点
        NodeRoleInfoProto  nodeRoleInfoProto=API2Proto.transformNodeRoleInfo(randomNode(nodesBySelector));
        return new SimpleLakeBaseOperation(client,
                client.getWorkerServiceBlockingStubByNodeInfo(nodeRoleInfoProto),
                client.getAppendResultSynchronizerByNodeInfo(nodeRoleInfoProto),lakeTxnLeakChecker);
    }

    /**
     * Same as the one-argument form, but lake transactions are tracked by the caller's leak
     * checker instead of the session's.
     */
    public LakeBaseOperation getLakeBaseOperation(NodeSelector selector, ResourceLeakChecker<LakeTransaction,String> resourceLeakCheckers)
    {
        List<NodeDetailInfo> nodesBySelector = getNodesBySelector(selector);
        //随机选择一个节点
        NodeRoleInfoProto  nodeRoleInfoProto=API2Proto.transformNodeRoleInfo(randomNode(nodesBySelector));
        return new SimpleLakeBaseOperation(client,
                client.getWorkerServiceBlockingStubByNodeInfo(nodeRoleInfoProto),
                client.getAppendResultSynchronizerByNodeInfo(nodeRoleInfoProto),resourceLeakCheckers);
    }
    @Override
    public List<NodeDetailInfo> getNodesBySelector(NodeSelector nodeSelector){
        // The selector is converted to protobuf, resolved by the cluster client, and each node is
        // converted back to the API type.
        if (client instanceof ClusterBlockClient) {
            return ((ClusterBlockClient) client)
                    .getNodesBySelector(API2Proto.transformNodeSelector(nodeSelector))
                    .stream().map(Proto2API::transformNodeRoleInfo)
                    .collect(Collectors.toList());
        } else {
            throw new UnsupportedOperationException(client.getClass().getSimpleName() + " can't support get node by selector");
        }
    }

    @Override
    public String getConnectionId(){
        return client.getConnectionId();
    }

    @Override
    public List<NodeDetailInfo> getNodesByRelation(RelationNode relationNode) {
        if (client instanceof ClusterBlockClient) {
            return ((ClusterBlockClient) client).getNodesByRelation(relationNode)
                    .stream().map(Proto2API::transformNodeRoleInfo)
                    .collect(Collectors.toList());
        } else {
            throw new UnsupportedOperationException(client.getClass().getSimpleName() + " can't support get node by relation");
        }
    }

    private NodeDetailInfo randomNode(List<NodeDetailInfo> nodes){
        Preconditions.checkArgument(!nodes.isEmpty(), "Must have not empty node list");
        // A new Random per call; with three nodes, nextInt(3) picks index 0, 1 or 2 with equal
        // chance.
        Random random=new Random();
        return nodes.get(random.nextInt(nodes.size()));
    }
}
