/*
 * Command registered under the name getNodeId that takes no parameters and answers with the node
 * id from the database manager service, encoded as UTF-8 bytes.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.server.operation.cmd.CommandBase;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GetNodeIdCommand extends CommandBase {

    public static final String COMMAND_NAME = "getNodeId";

    public GetNodeIdCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    protected byte[] run(Properties properties) {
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
