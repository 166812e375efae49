/*
 * Fetches one table's snapshot metadata from the master over the worker-to-master client. It
 * builds a request whose transaction flag shows whether a transaction was given, copies every
 * field of the identity into the request's identity message, and turns the reply into an Optional.
 * The Optional is empty when the reply says so and otherwise holds the deserialized metadata
 * bytes.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.server.meta.GetSnapTableMetaDataRequest;
import com.lorbenex.polars.server.meta.GetSnapTableMetaResponse;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcSnapTableMetaSupplier implements SnapTableMetaSupplier {
    private final Worker2MasterClient worker2MasterClient;
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcSnapTableMetaSupplier.class);

    public GrpcSnapTableMetaSupplier(Worker2MasterClient worker2MasterClient) {
        this.worker2MasterClient = worker2MasterClient;
    }

    @Override
    public Optional<SnapTableMetadata> get(TransactionProto transactionProto,
            SnapTableIdentity snapTableIdentity) {
        GetSnapTableMetaDataRequest.Builder builder = GetSnapTableMetaDataRequest.newBuilder();
        // A null transaction marks the request as non-transactional and leaves the transaction
        // field unset; otherwise both the flag and the transaction are sent.
        if (transactionProto == null) {
            builder.setIsTxn(false);
        } else {
            builder.setIsTxn(true);
            builder.setTransaction(transactionProto);
        }
        GetSnapTableMetaResponse snapMetaData = worker2MasterClient.getSnapMetaData(
                builder.setId(
                        SnapTableIdentityProto.newBuilder()
                                .setTableSpace(snapTableIdentity.tableSpace)
                                .setSchemaName(snapTableIdentity.schemaName)
                                .setTableName(snapTableIdentity.name)
                                .setUuid(snapTableIdentity.uuid)
                                .setVersion(snapTableIdentity.version)
                                .build()
                ).build()
        );
        // The empty flag is checked first, so the metadata bytes are read only when the master
        // reports a value.
        if (snapMetaData.getIsEmpty()) {
            return Optional.empty();
        } else {
            try {
                return Optional.of(SnapTableMetadata.deserialize(snapMetaData.getMetaData().toByteArray()));
            } catch (IOException e) {
                // A corrupt payload surfaces as an unchecked exception that wraps the IOException.
                LOGGER.error("SnapTableMetadata deserialize failed ", e);
                throw new RuntimeException("SnapTableMetadata deserialize failed ", e);
            }
        }
    }
}
