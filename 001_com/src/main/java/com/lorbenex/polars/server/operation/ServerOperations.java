/*
 * Registry of server operations keyed by OperationType, filled in the constructor. getOperation
 * wraps the lookup in an Optional, which is empty when no operation is registered for the type.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.api.OperationTypes;
import com.lorbenex.polars.core.db.client.DBManagerService;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerOperations implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerOperations.class);

    /**
     * A concurrent map, so parallel calls can look up entries without extra locking.
     */
    private final Map<OperationType, ServerOperation> operationMap = new ConcurrentHashMap<>();

    public ServerOperations(DBManagerService dbManager) {
        // The constructor registers only the command operation, with a cap of 1048576 bytes (1
        // MiB) of result data.
        operationMap.put(OperationTypes.CMD, new CommandOperation(1048576, dbManager));
    }

    public Optional<ServerOperation> getOperation(OperationType operationType) {
        return Optional.ofNullable(operationMap.get(operationType));
    }

    @Override
    public void close() throws IOException {
    }
}
