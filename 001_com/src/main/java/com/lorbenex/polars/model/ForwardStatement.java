/*
 * A statement that carries bytes that are already serialized, together with their statement type,
 * a task id and properties. canForward always returns true, so the statement counts as forwardable
 * as it is.
 */
package com.lorbenex.polars.model;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statement to notify datanode to forward this message to the client
 *
 */
public class ForwardStatement extends Statement implements Balanceable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForwardStatement.class);

    /**
     * The constructor stores the array and the properties map by reference; neither is copied.
     */
    private final byte[] serializableData;
    private final StatementType type;
    private final String taskId;
    private final Map<String, String> properties;

    public ForwardStatement(String tableSpace,
            byte[] serializableData,
            StatementType type,
            String taskId,
            Map<String, String> properties) {
        super(tableSpace);
        this.serializableData = serializableData;
        this.type = type;
        this.taskId = taskId;
        this.properties = properties;
    }

    @Override
    public boolean canForward() {
        return true;
    }

    /**
     * Delegates to Statement's unwrap without change.
     */
    @Override
    public <T> T unwrap(Class<T> clazz) {
        return super.unwrap(clazz);
    }

}
