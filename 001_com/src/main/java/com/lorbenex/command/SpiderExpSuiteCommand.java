/*
 * Server command that exports a suite to a target path from four request properties. run passes
 * the table space, schema, plsPath and suitePath values to
 * SpiderAutoExpImpTool.exportFromQLSTargetPath. It returns the resulting path as the command's
 * byte result.
 */
package com.lorbenex.command;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.server.operation.cmd.CommandBase;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderExpSuiteCommand extends CommandBase {

    public static final String COMMAND_NAME = "SpiderExpSuiteCommand";
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderExpSuiteCommand.class);

    public SpiderExpSuiteCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        // These are the property keys that run reads; a key that is absent reaches the export tool
        // as null from getProperty.
        return new String[]{
                "tableSpace",
                "tableSchema",
                "plsPath",
                "suitePath"
        };
    }

    @Override
    public byte[] run(Properties properties) {
        String path = SpiderAutoExpImpTool.exportFromQLSTargetPath(dbManager, properties.getProperty("tableSpace"),
                properties.getProperty("tableSchema"), properties.getProperty("plsPath"),
                properties.getProperty("suitePath"));
        // The caller receives the path string encoded as UTF-8 and must decode it with the same
        // charset.
        return path.getBytes(StandardCharsets.UTF_8);
    }
}
