/*
 * Wraps blocking gRPC calls from a node to the master service and the meta service, with both
 * stubs sharing one channel. Most calls derive a stub whose deadline is connectionTimeout
 * milliseconds after that call, so each request gets its own timeout window. Many meta lookups log
 * any failure through ProtoThrowableUtils and then rethrow it, while the master calls and the
 * export/import calls let failures propagate unlogged. String maps passed to export and import are
 * converted by map2SunParameter. close shuts the channel down and clears the field.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.MachineInfoProto;
import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.PolarsRuntimeMemoryInfoProto;
import com.lorbenex.polars.api.proto.ReadOnlyTableProto;
import com.lorbenex.polars.api.proto.SchemaDescProto;
import com.lorbenex.polars.api.proto.SchemaNameProto;
import com.lorbenex.polars.api.proto.SchemaTableNameProto;
import com.lorbenex.polars.api.proto.SnapTableOptionalProto;
import com.lorbenex.polars.api.proto.SnapTableProto;
import com.lorbenex.polars.api.proto.StatementRequestProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.TableGalleryProto;
import com.lorbenex.polars.api.proto.TableSpaceNameProto;
import com.lorbenex.polars.api.proto.TableSpaceUuidProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.ListValue;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.server.master.MasterServiceGrpc;
import com.lorbenex.polars.server.master.MonitorHeartBeatInfoProto;
import com.lorbenex.polars.server.master.NodeSelectorResponse;
import com.lorbenex.polars.server.master.NodeStartInfoProto;
import com.lorbenex.polars.server.master.WorkerHeartBeatInfoProto;
import com.lorbenex.polars.server.master.WorkerRoleIdentityWithMonitorSnapRoleIdentity;
import com.lorbenex.polars.server.master.WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity;
import com.lorbenex.polars.server.meta.AddTableGalleryRequest;
import com.lorbenex.polars.server.meta.GetSchemaDescResponse;
import com.lorbenex.polars.server.meta.GetSnapTableMetaDataRequest;
import com.lorbenex.polars.server.meta.GetSnapTableMetaResponse;
import com.lorbenex.polars.server.meta.MetaServiceGrpc;
import com.lorbenex.polars.server.meta.SpecifyPersistTableRequest;
import com.lorbenex.polars.server.meta.SpecifyTableRequest;
import com.lorbenex.polars.server.meta.TableRequest;
import com.lorbenex.polars.server.meta.TableRequestWithTableUuid;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.sun.proto.SunParameterProto;
import com.lorbenex.polars.sun.proto.SunParameterStringValueProto;
import com.lorbenex.polars.sun.proto.SunParameterValueProto;
import com.lorbenex.polars.sun.proto.SunParameterValueType;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;
import io.grpc.internal.JsonParser;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Worker2MasterClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(Worker2MasterClient.class);

    /**
     * Built once in the constructor with no deadline, because withDeadline returns a new stub; the
     * getXStubWithOptions helpers derive a timed copy for each call and leave these base stubs
     * unchanged.
     */
    private final MetaServiceGrpc.MetaServiceBlockingStub metaBlockingStub;
    private final MasterServiceGrpc.MasterServiceBlockingStub masterBlockingStub;
    /**
     * Per-request timeout in milliseconds, added to the current time whenever a timed stub is
     * derived.
     */
    private final long connectionTimeout;

    /**
     * Not final because close sets it to null once shutdown completes; both stubs were created on
     * this channel.
     */
    private ManagedChannel channel;

    public Worker2MasterClient(ManagedChannel channel, long connectionTimeout) {
        this.channel = channel;
        this.connectionTimeout = connectionTimeout;
        this.masterBlockingStub = MasterServiceGrpc.newBlockingStub(channel);
        this.metaBlockingStub = MetaServiceGrpc.newBlockingStub(channel);
    }

    /**
     * Same as the constructor; the client shuts this channel down in close.
     */
    public static Worker2MasterClient create(ManagedChannel channel, long connectionTimeout) {
        return new Worker2MasterClient(channel, connectionTimeout);
    }

    /**
     * Reads /retryConfig.json from the classpath and parses it as JSON into a map. A missing
     * resource, a read error, invalid JSON or a non-object top level all raise an exception here,
     * which is logged, and null is returned, so callers must handle null.
     */
    public static Map<String, ?> getRetryConfig() {
        try {
            return (Map<String, ?>) JsonParser.parse(IOUtils.toString(Worker2MasterClient.class.getResource("/retryConfig.json"), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Deadline.after counts from now, so with connectionTimeout 3000 every request made through
     * this stub has 3 seconds, regardless of how long earlier calls took.
     */
    private MasterServiceGrpc.MasterServiceBlockingStub getMasterStubWithOptions() {
        return masterBlockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    private MetaServiceGrpc.MetaServiceBlockingStub getMetaStubWithOptions() {
        return metaBlockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    /**
     * Returns the epoch number carried in the master's reply.
     */
    public long applyWorkerEpoch(WorkerRoleIdentityWithMonitorSnapRoleIdentity workerMonitor) {
        return getMasterStubWithOptions().applyWorkerEpoch(workerMonitor).getValue();
    }

    public long applyMonitorEpoch(NodeRoleIdentityProto monitor) {
        return getMasterStubWithOptions().applyMonitorEpoch(monitor).getValue();
    }

    public void registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity workerMonitor) {
        getMasterStubWithOptions().registerWorker(workerMonitor);
    }

    public void registerMonitor(NodeSnapRoleIdentityProto monitor) {
        getMasterStubWithOptions().registerMonitor(monitor);
    }

    public void startWorker(NodeRoleInfoProto worker, MachineInfoProto machineInfoProto, Map<String, String> startupConfig, PolarsRuntimeMemoryInfoProto polarsRuntimeMemoryInfoProto) {
        getMasterStubWithOptions().workerStart(NodeStartInfoProto.newBuilder().setMachineInfo(machineInfoProto).setRoleInfo(worker).putAllStartupConfig(startupConfig).setRuntimeMemoryInfo(polarsRuntimeMemoryInfoProto).build());
    }

    public void startMonitor(NodeRoleInfoProto monitor, MachineInfoProto machineInfoProto, Map<String, String> startupConfig) {
        getMasterStubWithOptions().monitorStart(NodeStartInfoProto.newBuilder().setMachineInfo(machineInfoProto).setRoleInfo(monitor).putAllStartupConfig(startupConfig).build());
    }

    public void unRegisterWorker(NodeSnapRoleIdentityProto worker) {
        getMasterStubWithOptions().unregisterWorker(worker);
    }

    public void unRegisterMonitor(NodeSnapRoleIdentityProto monitor) {
        getMasterStubWithOptions().unregisterMonitor(monitor);
    }

    /**
     * The interval value from the master's reply is cast to int before it is returned.
     */
    public int getWorkerHeartbeatInterval() {
        return (int) getMasterStubWithOptions().getWorkerHeartbeatInterval(Empty.getDefaultInstance()).getValue();
    }

    public int getMonitorHeartbeatInterval() {
        return (int) getMasterStubWithOptions().getMonitorHeartbeatInterval(Empty.getDefaultInstance()).getValue();
    }

    public void workerHeartBeat(WorkerHeartBeatInfoProto request) {
        getMasterStubWithOptions().workerHeartBeat(request);
    }


    public void monitorHeartBeat(MonitorHeartBeatInfoProto request) {
        getMasterStubWithOptions().monitorHeartBeat(request);
    }

    public void workerCrash(NodeSnapRoleIdentityProto worker) {
        getMasterStubWithOptions().workerCrash(worker);
    }

    /**
     * Only the first node in the master's reply is used; an empty node list yields Optional.empty
     * rather than an exception.
     */
    public Optional<NodeRoleInfoProto> getRoleInfoByRoleIdentity(NodeRoleIdentityProto identityProto) {
        NodeSelectorResponse nodesByIdentity = getMasterStubWithOptions().getNodesByIdentity(identityProto);
        return nodesByIdentity.getNodesList().isEmpty() ? Optional.empty() : Optional.of(nodesByIdentity.getNodes(0));
    }

    /**
     * Copies each returned value's string into a new list in reply order; an empty reply gives an
     * empty list.
     */
    public List<String> getTableSpaces() {
        ListValue tableSpaces = getMetaStubWithOptions().getTableSpaces(Empty.getDefaultInstance());
        ArrayList<String> list = new ArrayList<>();
        tableSpaces.getValuesList().forEach(value -> list.add(value.getStringValue()));

        return list;
    }

    /**
     * The throwable is logged and then rethrown unchanged, so callers still receive the original
     * gRPC status; the meta lookups below with a try/catch follow the same pattern.
     */
    public ReadOnlyTableProto getTableInTransaction(TableRequest request) {
        try {
            return getMetaStubWithOptions().getTableInTransaction(request);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public SnapTableProto getLatestSnapTableInTransaction(TableRequest request) {
        try {
            return getMetaStubWithOptions().getLatestSnapTableInTransaction(request);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public SnapTableProto getLatestSnapTableByUuidInTransaction(TableRequestWithTableUuid tableRequest) {
        try {
            return getMetaStubWithOptions().getLatestSnapTableByUuidInTransaction(tableRequest);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    /**
     * The API relation node is converted to its proto form by API2Proto before the master is asked
     * which nodes match it.
     */
    public List<NodeRoleInfoProto> getNodesByRelation(RelationNode relationNode) {
        return getMasterStubWithOptions().getNodesByRelationNode(API2Proto.transformNode(relationNode)).getNodesList();
    }

    public SnapTableOptionalProto getSpecificSnapTableInTransaction(SpecifyTableRequest tableRequest) {
        try {
            return getMetaStubWithOptions().getSpecificSnapTableInTransaction(tableRequest);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public SnapTableOptionalProto getSpecificPersistSnapTableInTransaction(SpecifyPersistTableRequest specifyPersistRequest) {
        try {
            return getMetaStubWithOptions().getSpecificPersistSnapTableInTransaction(specifyPersistRequest);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public SnapTableProto getLatestSnapTable(SchemaTableNameProto schemaTableNameProto) {
        try {
            return getMetaStubWithOptions().getLatestSnapTable(schemaTableNameProto);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public ReadOnlyTableProto getTable(SchemaTableNameProto schemaTableNameProto) {
        try {
            return getMetaStubWithOptions().getTable(schemaTableNameProto);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public TableSpaceUuidProto getTableSpaceUuid(String tableSpaceName) {
        try {
            // Uses the base stub directly, so this request carries no deadline.
            return metaBlockingStub.getTableSpaceUuid(TableSpaceNameProto.newBuilder().setName(tableSpaceName).build());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public GetSchemaDescResponse getSchemaDesc(SchemaNameProto schemaNameProto) {
        try {
            return getMetaStubWithOptions().getSchemaDesc(schemaNameProto);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public StatementResultProto execute(StatementRequestProto statementRequestProto) {
        try {
            return getMetaStubWithOptions().executeStatement(statementRequestProto);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public GetSnapTableMetaResponse getSnapMetaData(GetSnapTableMetaDataRequest metaDataRequest) {
        try {
            return getMetaStubWithOptions().getSnapTableMetaData(metaDataRequest);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public byte[] exportSnapTableMetaData(Map<String, String> parameter) {
        // The parameter map is encoded by map2SunParameter, and the reply's bytes are copied out
        // into a new array.
        return getMetaStubWithOptions().exportSnapTableMetaData(SunExportRequest.newBuilder().setParameters(map2SunParameter(parameter)).build()).getValue().toByteArray();
    }

    public void importSnapTableMetaData(byte[] data, Map<String, String> parameter) {
        // ByteString.copyFrom takes a copy, so later changes to the caller's array do not alter
        // the request.
        getMetaStubWithOptions().importSnapTableMetaData(SunImportRequest.newBuilder().setData(ByteString.copyFrom(data)).setParameters(map2SunParameter(parameter)).build());
    }

    public List<String> getSchemaTableNames(NameProto nameProto) {
        try {
            ListValue schemaTableNames = getMetaStubWithOptions().getSchemaTableNames(nameProto);
            // Maps each returned value to its string, keeping reply order.
            return schemaTableNames.getValuesList().stream().map(com.lorbenex.polars.protobuf.Value::getStringValue).collect(Collectors.toList());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    public List<SchemaDescProto> getAllSchemaDes(String tableSpaceName) {
        // The table space name is sent wrapped in a protobuf Value as its string value.
        return getMetaStubWithOptions().getAllSchemaDescInTableSpace(Value.newBuilder().setStringValue(tableSpaceName).build()).getSchemaDescListList();
    }

    public LongOpenHashSet getAliveTransactions(String tableSpace) {
        // Collects the returned ids into a primitive long hash set for fast membership checks;
        // duplicate ids collapse into one entry.
        return new LongOpenHashSet(getMetaStubWithOptions().getAliveTransactions(Value.newBuilder().setStringValue(tableSpace).build()).getIdsList());
    }

    public void addTableGallery(TableGalleryProto galleryProto, String tableSpaceName, String schemaName) {
        getMetaStubWithOptions().addTableGallery(AddTableGalleryRequest.newBuilder().setTableGallery(galleryProto).setTableSpaceName(tableSpaceName).setSchemaName(schemaName).build());
    }

    /**
     * Returns null after a successful close.
     */
    public ManagedChannel getChannel() {
        return this.channel;
    }

    /**
     * Synchronized so that concurrent calls shut the channel down only once, and a later call
     * finds null and does nothing. It waits up to 5 seconds for termination, and the field is
     * cleared even if that wait times out, because the boolean result is ignored.
     */
    public synchronized void close() {
        if (channel != null) {
            try {
                channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
                this.channel = null;
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }

    public byte[] exportSchema(Map<String,String> parameters) {
        // Same encoding as exportSnapTableMetaData, but it calls the schema export RPC.
        return getMetaStubWithOptions().exportSchema(SunExportRequest.newBuilder().setParameters(map2SunParameter(parameters)).build()).getValue().toByteArray();
    }

    public void importSchema(byte[] data, Map<String,String> parameters) {
        getMetaStubWithOptions().importSchema(SunImportRequest.newBuilder().setData(ByteString.copyFrom(data)).setParameters(map2SunParameter(parameters)).build());
    }

    // Wraps every value as a STRING-typed Sun parameter
    private SunParameterProto map2SunParameter(Map<String,String> map){
        SunParameterProto.Builder builder = SunParameterProto.newBuilder();
        // Each value is not stored as text but serialized as a SunParameterStringValueProto into
        // the data bytes, with the type set to STRING. For example, key "dir" with value "out"
        // becomes a parameter under "dir" whose data holds that serialized string proto, and an
        // empty map yields an empty parameter set.
        map.forEach((k,v) -> builder.putParameters(k, SunParameterValueProto.newBuilder().setType(SunParameterValueType.STRING)
                                             .setData(SunParameterStringValueProto.newBuilder().setValue(v).build().toByteString()).build()));
        return builder.build();
    }
}
