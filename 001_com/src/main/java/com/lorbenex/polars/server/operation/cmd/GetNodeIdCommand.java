/*
 * Returns this node's id from DBManagerService as UTF-8 bytes; it needs no parameters.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 返回当前节点的nodeId
 */
public class GetNodeIdCommand extends CommandBase {
    public static final String COMMAND_NAME = "getNodeId";

    public GetNodeIdCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    protected byte[] run(Properties properties) {
        // With no required keys, CommandBase never parses the request text, so any value sent is
        // ignored.
        return dbManager.getNodeId().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[0];
    }
}
