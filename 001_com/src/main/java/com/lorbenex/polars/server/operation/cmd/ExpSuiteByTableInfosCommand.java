/*
 * Exports the tables named in tableInfos to outPath. Each comma-separated entry becomes a
 * TableInfoProto, the list is passed to SunBaseAutoExpImpTool, and the path it returns goes back
 * to the caller as UTF-8.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.sun.proto.TableInfoListProto;
import com.lorbenex.polars.sun.proto.TableInfoProto;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpSuiteByTableInfosCommand extends CommandBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpSuiteByTableInfosCommand.class);
    public static final String COMMAND_NAME = "expSuiteByTableInfos";

    public ExpSuiteByTableInfosCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "outPath",
                "tableInfos"
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        TableInfoListProto.Builder builder = TableInfoListProto.newBuilder();
        String tableInfos = properties.getProperty("tableInfos");
        // "ts.sch.t1,ts.sch.t2" yields two entries; a value of only commas splits to an empty
        // array and fails the check below.
        String[] tableInfosArray = tableInfos.split(",");
        Preconditions.checkArgument(tableInfosArray.length >= 1, "Incorrect format : %s", tableInfos);
        for (String table : tableInfosArray) {
            // The dot is escaped because split takes a regex. Each entry must have exactly three
            // parts, tableSpace.schema.table, so a part that contains a dot is rejected.
            String[] tableIdentity = table.split("\\.");
            Preconditions.checkArgument(tableIdentity.length == 3, "Incorrect table info format : %s", table);
            builder.addTableInfos(TableInfoProto
                    .newBuilder()
                    .setTableSpace(tableIdentity[0])
                    .setSchemaName(tableIdentity[1])
                    .setTableName(tableIdentity[2])
                    .build());

        }
        String path = SunBaseAutoExpImpTool.exportFromTablesInfo2TargetPath(dbManager, builder.build(), properties.getProperty("outPath"));
        return path.getBytes(StandardCharsets.UTF_8);
    }
}
