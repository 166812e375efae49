/*
 * Command "impSuite" imports a .suite archive into a table space by passing its two required
 * properties to SunBaseAutoExpImpTool.importFromQLS. The work is all side effect, so run returns
 * an empty byte array.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpSuiteCommand extends CommandBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImpSuiteCommand.class);

    @Override
    public String getName() {
        return "impSuite";
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "tableSpace",
                "suitePath",
        };
    }

    public ImpSuiteCommand(DBManagerService dbManager) {
        super(dbManager);
    }


    @Override
    protected byte[] run(Properties properties) {
        // This overload has no target folder, so the unpacked contents end up in a folder named
        // after the suite, next to the suite file.
        SunBaseAutoExpImpTool.importFromQLS(
                dbManager,
                properties.getProperty("tableSpace"),
                properties.getProperty("suitePath")
        );
        return new byte[0];
    }
}
