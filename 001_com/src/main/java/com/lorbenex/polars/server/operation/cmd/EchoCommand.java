/*
 * Echo command: returns the required msg parameter unchanged, as UTF-8 bytes.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class EchoCommand extends CommandBase {
    public static final String PARAMETER0 = "msg";
    public static final String COMMAND_NAME = "echo";

    public EchoCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    protected byte[] run(Properties properties) {
        // CommandBase has already rejected input without msg, so this value is non-null;
        // "msg=hello" returns the five bytes of hello.
        return properties.getProperty(PARAMETER0).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                PARAMETER0
        };
    }
}
