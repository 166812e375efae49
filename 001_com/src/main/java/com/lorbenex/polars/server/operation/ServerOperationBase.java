/*
 * Base for server operations that caps the size of their result. execute runs the subclass's
 * executeInner and rejects any result whose data is longer than limit bytes. Subclasses also
 * receive the operation type and the database manager.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.core.db.client.DBManagerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServerOperationBase implements ServerOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerOperationBase.class);

    protected final OperationType type;

    protected final DBManagerService dbManager;

    /**
     * Maximum length of the result data in bytes; a result of exactly limit bytes is accepted.
     */
    protected final int limit;

    public ServerOperationBase(int limit, OperationType type, DBManagerService dbManager){
        this.limit = limit;
        this.type = type;
        this.dbManager = dbManager;
    }

    @Override
    public OperationResult execute(String operationName, byte[] parameter) {
        OperationResult execute = executeInner(operationName, parameter);
        // The result is computed in full before this check; for example, with a limit of 1048576,
        // a 1048577-byte result throws.
        if(execute.getData().length > limit){
            throw new IllegalStateException("Operation:" + operationName  + "[" + type + "] result size over limit");
        }
        return execute;
    }

    abstract OperationResult executeInner(String operationName, byte[] parameter);
}
