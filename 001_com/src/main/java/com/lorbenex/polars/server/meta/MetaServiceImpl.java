/*
 * Serves a gRPC metadata service by turning each unary call into one call on a shared
 * DBManagerService. Most handlers go through static helpers in MetaServiceUtils; getTableSpaces
 * reads the manager directly and executeStatement goes through ProbeTxnUtils. Every handler builds
 * its reply inside a try block, sends it with a single onNext and then closes the call with
 * onCompleted. If the helper throws, no reply is sent; the throwable is logged and handed to
 * ProtoThrowableUtils.onError instead. The only state shared across calls is the final manager
 * reference and one prebuilt success reply.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.DropSchemaInfoProto;
import com.lorbenex.polars.api.proto.IdProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.LoadSchemaInfoProto;
import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.ReadOnlyTableProto;
import com.lorbenex.polars.api.proto.ResourceInfoProto;
import com.lorbenex.polars.api.proto.ResourceSpaceNameProto;
import com.lorbenex.polars.api.proto.ResourceSpaceProto;
import com.lorbenex.polars.api.proto.SchemaDescListProto;
import com.lorbenex.polars.api.proto.SchemaDescriptionProto;
import com.lorbenex.polars.api.proto.SchemaNameProto;
import com.lorbenex.polars.api.proto.SchemaTableNameProto;
import com.lorbenex.polars.api.proto.SnapTableOptionalProto;
import com.lorbenex.polars.api.proto.SnapTableProto;
import com.lorbenex.polars.api.proto.StatementRequestProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto;
import com.lorbenex.polars.api.proto.TableDetailInfoProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableMetaProto;
import com.lorbenex.polars.api.proto.TableSpaceNameProto;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.proto.TableSpaceUuidProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.UnloadSchemaInfoProto;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.ListValue;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request state: each handler works only on its request, the manager and the
 * immutable successInfo message, so handlers do not depend on the order in which calls arrive.
 */
public class MetaServiceImpl extends MetaServiceGrpc.MetaServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetaServiceImpl.class);
    /**
     * Backend passed to every helper. It is set once in the constructor and never reassigned, so
     * all calls on one instance see the same manager.
     */
    private final DBManagerService manager;
    /**
     * Built once and reused as the reply of addTableGallery, the only handler that reads it. Only
     * the info field is set, to "success"; desc keeps its default.
     */
    private final InfoResponse successInfo = InfoResponse.newBuilder().setInfo("success").build();

    /**
     * Stores the manager without any checks; all later behaviour depends on this one reference.
     */
    public MetaServiceImpl(DBManagerService manager) {
        this.manager = manager;
    }

    /**
     * Copies each name returned by manager.getLocalTableSpaces() into the ListValue as a string
     * Value, keeping the collection's iteration order. For example, spaces a and b give the values
     * ["a", "b"]. An empty collection yields an empty list rather than an error.
     */
    @Override
    public void getTableSpaces(Empty request, StreamObserver<ListValue> responseObserver) {
        try {
            ListValue.Builder builder = ListValue.newBuilder();
            // The whole list is built before anything is sent. If the iteration throws partway
            // through, the client receives only the error, never a partial list.
            manager.getLocalTableSpaces().forEach(space -> builder.addValues(Value.newBuilder().setStringValue(space).build()));
            responseObserver.onNext(builder.build());
            // onCompleted must come after onNext and ends the call. The catch block runs only when
            // something before this point threw.
            responseObserver.onCompleted();
        } catch (Throwable t) {
            // Logs with the full stack trace and then reports the throwable to the caller. Without
            // the onError call this handler would leave the call open with neither a reply nor a
            // status.
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Passes request.getName() and request.getSchemaName(), in that order, to
     * MetaServiceUtils.getTableNames. Each returned name becomes one string Value, and an empty
     * result gives an empty list.
     */
    @Override
    public void getSchemaTableNames(NameProto request, StreamObserver<ListValue> responseObserver) {
        try {
            ListValue.Builder builder = ListValue.newBuilder();
            MetaServiceUtils.getTableNames(manager, request.getName(), request.getSchemaName()).forEach(table -> builder.addValues(Value.newBuilder().setStringValue(table).build()));
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Exception e) {
            // This handler catches only Exception, not Throwable, so an Error thrown here leaves
            // the method instead of reaching onError in this block.
            LOGGER.error(e.getMessage(), e);
            ProtoThrowableUtils.onError(responseObserver, e);
        }
    }

    /**
     * Has the same shape as getSchemaTableNames but lists what MetaServiceUtils.getSchemaNames
     * returns for request.getName(). The lambda parameter is named table but holds each returned
     * schema name. This handler also catches only Exception.
     */
    @Override
    public void getSchemaNames(NameProto request, StreamObserver<ListValue> responseObserver) {
        try {
            ListValue.Builder builder = ListValue.newBuilder();
            MetaServiceUtils.getSchemaNames(manager, request.getName()).forEach(table -> builder.addValues(Value.newBuilder().setStringValue(table).build()));
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            ProtoThrowableUtils.onError(responseObserver, e);
        }
    }

    /**
     * Sends whatever InfoResponse MetaServiceUtils.ensureTableSpace builds, so the reply text is
     * decided by the helper, not here.
     */
    @Override
    public void ensureTableSpace(TableSpaceProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            // The reply is computed inside the onNext argument. An exception from the helper is
            // therefore thrown before anything is sent, and control goes straight to the catch
            // block.
            responseObserver.onNext(MetaServiceUtils.ensureTableSpace(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Forwards the TableInfoProto unchanged. Checks on it and the content of the reply both belong
     * to MetaServiceUtils.createTable.
     */
    @Override
    public void createTable(TableInfoProto tableInfo, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.createTable(this.manager, tableInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * Replies with the optional wrapper built by getTableInfoOptional. If that helper throws
     * TableDoesNotExistException instead, the client still gets an error, but the server logs it
     * only at debug level.
     */
    @Override
    public void getTableInfo(TableInfoProto tableInfo, StreamObserver<TableDetailInfoOptionalProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTableInfoOptional(this.manager, tableInfo));
            responseObserver.onCompleted();
        } catch (TableDoesNotExistException e) {
            // A missing table is treated as an expected outcome and kept out of the error log. The
            // isDebugEnabled guard skips the logging call entirely when debug is off.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e.getMessage(), e);
            }
            ProtoThrowableUtils.onError(responseObserver, e);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }

    }

    /**
     * Deletes a table space through the helper and sends its InfoResponse. Any failure is logged
     * at error level and reported.
     */
    @Override
    public void deleteTableSpace(TableSpaceProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.deleteTableSpace(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Forwards the TableInfoProto to MetaServiceUtils.deleteTable and sends the helper's reply
     * unchanged.
     */
    @Override
    public void deleteTable(TableInfoProto tableInfo, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.deleteTable(this.manager, tableInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }

    }

    /**
     * Returns the ResourceSpaceProto built by the helper for the named resource space.
     */
    @Override
    public void getResourceSpace(ResourceSpaceNameProto request, StreamObserver<ResourceSpaceProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getResourceSpace(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Uses the same ResourceSpaceNameProto request as getResourceSpace but replies with an
     * InfoResponse from deleteResourceSpace.
     */
    @Override
    public void deleteResourceSpace(ResourceSpaceNameProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.deleteResourceSpace(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Takes a full ResourceSpaceProto, the same message type that getResourceSpace returns, and
     * sends the helper's InfoResponse.
     */
    @Override
    public void createResourceSpace(ResourceSpaceProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.createResourceSpace(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Calls MetaServiceUtils.getResourceMetaInfo, which has a different name from this RPC. The
     * result comes back as an InfoResponse rather than a dedicated message.
     */
    @Override
    public void getResourceInfo(ResourceInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getResourceMetaInfo(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Schema creation: the SchemaDescriptionProto is forwarded unchanged, and the reply comes from
     * the helper.
     */
    @Override
    public void createSchema(SchemaDescriptionProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.createSchema(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Schema drop, forwarded as a DropSchemaInfoProto. Like every handler, it reports failures
     * only through onError.
     */
    @Override
    public void dropSchema(DropSchemaInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.dropSchema(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Unload and load come as a pair of handlers with separate request types, each sending the
     * helper's InfoResponse.
     */
    @Override
    public void unloadSchema(UnloadSchemaInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.unloadSchema(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Mirrors unloadSchema with a LoadSchemaInfoProto request.
     */
    @Override
    public void loadSchema(LoadSchemaInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.loadSchema(this.manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * getTask and cancelTask pass the request first and the manager second, the reverse of most
     * other helper calls in this class.
     */
    @Override
    public void getTask(TaskIdentityProto request, StreamObserver<TaskInfoProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTask(request, manager));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The helper's result, if any, is not used. On success the reply is an InfoResponse with empty
     * desc and info strings, so the client learns of success only because no error arrives.
     */
    @Override
    public void cancelTask(CancelTaskInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            MetaServiceUtils.cancelTask(request, manager);
            responseObserver.onNext(InfoResponse.newBuilder().setDesc("").setInfo("").build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Starts a transaction for the name in the request and sends back the IdProto that
     * beginTransaction builds.
     */
    @Override
    public void begin(NameProto request, StreamObserver<IdProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.beginTransaction(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Sends the helper's InfoResponse after a rollback. A failure during rollback reaches the
     * client only as an error.
     */
    @Override
    public void rollback(TransactionProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.rollback(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Same shape as rollback, using MetaServiceUtils.commit on the same TransactionProto type.
     */
    @Override
    public void commit(TransactionProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.commit(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Like getTableInfo, a TableDoesNotExistException is logged at debug level only, while any
     * other throwable is logged as an error. Both kinds are reported to the caller.
     */
    @Override
    public void getLatestTableInTransaction(TableRequest request, StreamObserver<TableDetailInfoProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getLatestTableDetailInTxn(manager, request));
            responseObserver.onCompleted();
        } catch (TableDoesNotExistException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e.getMessage(), e);
            }
            ProtoThrowableUtils.onError(responseObserver, e);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Takes the same TableRequest but returns a ReadOnlyTableProto from getTableInTxn. It has no
     * separate TableDoesNotExistException branch, so every failure here is logged at error level.
     */
    @Override
    public void getTableInTransaction(TableRequest request, StreamObserver<ReadOnlyTableProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTableInTxn(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Forwards the AlterTableRequest unchanged and sends the helper's InfoResponse.
     */
    @Override
    public void alterTable(AlterTableRequest request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.alterTable(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Adds table metadata through the helper; the reply content is decided by
     * MetaServiceUtils.addTableMeta.
     */
    @Override
    public void addTableMeta(AddTableMetaRequest request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.addTableMeta(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * getTableMeta and deleteTableMeta take the same TableMetaQueryRequest. This one returns a
     * TableMetaProto, the other an InfoResponse.
     */
    @Override
    public void getTableMeta(TableMetaQueryRequest request, StreamObserver<TableMetaProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTableMeta(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Deletes the metadata selected by the query request and relays the helper's reply.
     */
    @Override
    public void deleteTableMeta(TableMetaQueryRequest request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.deleteTableMeta(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * Handles TableDoesNotExistException at debug level, like getLatestTableInTransaction; other
     * failures are logged as errors.
     */
    @Override
    public void getLatestSnapTableInTransaction(TableRequest request, StreamObserver<SnapTableProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getLatestSnapTableInTxn(manager, request));
            responseObserver.onCompleted();
        } catch (TableDoesNotExistException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e.getMessage(), e);
            }
            ProtoThrowableUtils.onError(responseObserver, e);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Looks the snapshot up by table uuid rather than by name. There is no debug-only branch, so a
     * missing table is logged at error level.
     */
    @Override
    public void getLatestSnapTableByUuidInTransaction(TableRequestWithTableUuid request, StreamObserver<SnapTableProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getLatestSnapTableByUuidInTransaction(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The reply type is SnapTableOptionalProto, so the helper's wrapper, not an error, decides how
     * an absent snapshot is shown.
     */
    @Override
    public void getSpecificSnapTableInTransaction(SpecifyTableRequest request, StreamObserver<SnapTableOptionalProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getSpecificSnapTableInTransaction(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Same shape as getSpecificSnapTableInTransaction, using a SpecifyPersistTableRequest and its
     * own helper.
     */
    @Override
    public void getSpecificPersistSnapTableInTransaction(SpecifyPersistTableRequest request, StreamObserver<SnapTableOptionalProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getSpecificPersistSnapTableInTransaction(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Sends the GetSchemaDescResponse built by getSchemaDesc for the named schema.
     */
    @Override
    public void getSchemaDesc(SchemaNameProto request, StreamObserver<GetSchemaDescResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getSchemaDesc(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Resolves a table space name to the TableSpaceUuidProto returned by the helper.
     */
    @Override
    public void getTableSpaceUuid(TableSpaceNameProto request, StreamObserver<TableSpaceUuidProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTableSpaceUuid(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Relays the snapshot table metadata response built by MetaServiceUtils.getSnapTableMetaData.
     */
    @Override
    public void getSnapTableMetaData(GetSnapTableMetaDataRequest request, StreamObserver<GetSnapTableMetaResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getSnapTableMetaData(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The helper returns a byte array, which is wrapped in a BytesValue and sent as one message.
     * The whole export therefore travels in a single reply rather than a stream.
     */
    @Override
    public void exportSnapTableMetaData(SunExportRequest request, StreamObserver<BytesValue> responseObserver) {
        try {
            responseObserver.onNext(BytesValue.newBuilder().setValue(ByteString.copyFrom(MetaServiceUtils.exportSnapTableMetaData(manager, request))).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * After the helper returns without throwing, an empty message is sent. Success is signalled by
     * the call completing, not by any content.
     */
    @Override
    public void importSnapTableMetaData(SunImportRequest request, StreamObserver<Empty> responseObserver) {
        try {
            MetaServiceUtils.importSnapTableMetaData(manager, request);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Looks up a snapshot table by schema and table name through getLatestSnapTableInSchema and
     * relays the SnapTableProto.
     */
    @Override
    public void getLatestSnapTable(SchemaTableNameProto request, StreamObserver<SnapTableProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getLatestSnapTableInSchema(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Takes the same SchemaTableNameProto as getLatestSnapTable but replies with a
     * ReadOnlyTableProto from getTable.
     */
    @Override
    public void getTable(SchemaTableNameProto request, StreamObserver<ReadOnlyTableProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getTable(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The request is a generic Value; how the table space is read from it is left to the helper.
     */
    @Override
    public void getAllSchemaDescInTableSpace(Value request, StreamObserver<SchemaDescListProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getAllSchemaDescInTableSpace(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Calls getAllTransactionId, whose name differs from this RPC, and sends its
     * TransactionIdListProto unchanged.
     */
    @Override
    public void getAliveTransactions(Value request, StreamObserver<TransactionIdListProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getAllTransactionId(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The helper's return value, if any, is ignored. The shared successInfo is sent once the
     * helper returns without throwing.
     */
    @Override
    public void addTableGallery(AddTableGalleryRequest request, StreamObserver<InfoResponse> responseObserver) {
        try {
            MetaServiceUtils.addTableGallery(manager, request);
            responseObserver.onNext(successInfo);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Works like exportSnapTableMetaData: the helper's bytes are wrapped in a single BytesValue
     * reply.
     */
    @Override
    public void exportSchema(SunExportRequest request, StreamObserver<BytesValue> responseObserver) {
        try {
            responseObserver.onNext(BytesValue.newBuilder().setValue(ByteString.copyFrom(MetaServiceUtils.exportSchema(manager, request))).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Counterpart of exportSchema. It replies with an empty message once the helper has finished.
     */
    @Override
    public void importSchema(SunImportRequest request, StreamObserver<Empty> responseObserver) {
        try {
            MetaServiceUtils.importSchema(manager, request);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Runs the statement through ProbeTxnUtils.execute instead of MetaServiceUtils and sends its
     * StatementResultProto unchanged.
     */
    @Override
    public void executeStatement(StatementRequestProto request, StreamObserver<StatementResultProto> responseObserver) {
        try {
            responseObserver.onNext(ProbeTxnUtils.execute(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

}
