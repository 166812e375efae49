/*
 * Server command that imports a suite from suitePath into the given table space and schema through
 * SpiderAutoExpImpTool.importFromQLS.
 */
package com.lorbenex.command;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.server.operation.cmd.CommandBase;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderImpSuiteCommand extends CommandBase {

    public static final String COMMAND_NAME = "SpiderImpSuiteCommand";
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderImpSuiteCommand.class);

    public SpiderImpSuiteCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "tableSpace",
                "tableSchema",
                "suitePath"
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        SpiderAutoExpImpTool.importFromQLS(dbManager, properties.getProperty("tableSpace"),
                properties.getProperty("tableSchema"), properties.getProperty("suitePath"));
        // An empty array signals success, and any exception from the import propagates out of run
        // unchanged.
        return new byte[0];
    }
}
