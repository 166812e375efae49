/*
 * Runs named administrative commands on request. The constructor registers each command name with
 * a factory in a static map shared by all instances. executeInner looks the name up, builds a
 * fresh command around the database manager, runs it on the UTF-8 decoded parameters, and wraps
 * either the output bytes or the failure's stack trace in an OperationResult. Names match exactly
 * and case-sensitively, and their style varies, such as "echo" and "TableXPathCommand".
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.api.OperationTypes;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.server.operation.cmd.AutoConfigurationCommand;
import com.lorbenex.polars.server.operation.cmd.ClusterTableSizeCommand;
import com.lorbenex.polars.server.operation.cmd.Command;
import com.lorbenex.polars.server.operation.cmd.EchoCommand;
import com.lorbenex.polars.server.operation.cmd.ExpSuiteByTableInfosCommand;
import com.lorbenex.polars.server.operation.cmd.ExpSuiteCommand;
import com.lorbenex.polars.server.operation.cmd.ExplainPhysicalMetaCommand;
import com.lorbenex.polars.server.operation.cmd.FindMetricCommand;
import com.lorbenex.polars.server.operation.cmd.ForceDiskCleanCommand;
import com.lorbenex.polars.server.operation.cmd.ForceTableGCCommand;
import com.lorbenex.polars.server.operation.cmd.GetNodeIdCommand;
import com.lorbenex.polars.server.operation.cmd.GetNodesStateInfoCommand;
import com.lorbenex.polars.server.operation.cmd.HardWareInfoCommand;
import com.lorbenex.polars.server.operation.cmd.ImpSuiteCommand;
import com.lorbenex.polars.server.operation.cmd.SingletonTableSizeCommand;
import com.lorbenex.polars.server.operation.cmd.TableXPathCommand;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandOperation extends ServerOperationBase {
    /**
     * Static and filled by the constructor, so it is empty until the first CommandOperation is
     * built; each later construction puts the same 15 names again, replacing the earlier
     * factories.
     */
    public static final Map<String, Function<DBManagerService, Command>> cmds = new HashMap<String, Function<DBManagerService, Command>>();
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandOperation.class);

    public CommandOperation(int limit, DBManagerService dbManager) {
        // Registers with the CMD operation type and the given limit.
        super(limit, OperationTypes.CMD, dbManager);
        cmds.put("expSuite", ExpSuiteCommand::new);
        cmds.put("impSuite", ImpSuiteCommand::new);
        cmds.put("echo", EchoCommand::new);
        cmds.put("getNodeId", GetNodeIdCommand::new);
        cmds.put("getNodesStateInfo", GetNodesStateInfoCommand::new);
        cmds.put("findMetric", FindMetricCommand::new);
        // A name need not match its class: "getHardWareInfo" builds HardWareInfoCommand, while
        // "TableXPathCommand" uses the class name itself.
        cmds.put("getHardWareInfo", HardWareInfoCommand::new);
        cmds.put("TableXPathCommand", TableXPathCommand::new);
        cmds.put("SingletonTableSizeCommand", SingletonTableSizeCommand::new);
        cmds.put("ClusterTableSizeCommand", ClusterTableSizeCommand::new);
        cmds.put("explainPhysicalMeta", ExplainPhysicalMetaCommand::new);
        cmds.put("expSuiteByTableInfos", ExpSuiteByTableInfosCommand::new);
        cmds.put("forceDiskCleanCommand", ForceDiskCleanCommand::new);
        cmds.put("forceTableGCCommand", ForceTableGCCommand::new);
        cmds.put("autoConfigurationCommand", AutoConfigurationCommand::new);
    }

    @Override
    OperationResult executeInner(String name, byte[] paramBytes) {
        Function<DBManagerService, Command> dbManagerCommandFunction = cmds.get(name);
        // An unknown name throws here, outside the try, so the caller gets an exception rather
        // than a failed result.
        Preconditions.checkArgument(dbManagerCommandFunction != null, "The name:[%s] not exist", name);
        byte[] bytes;
        try {
            // A new command is built on every call, and the raw parameter bytes are decoded as
            // UTF-8 before being passed to run.
            bytes = dbManagerCommandFunction.apply(dbManager).run(new String(paramBytes, StandardCharsets.UTF_8));
            return OperationResult.create(true, bytes);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any exception from building or running the command becomes a failed result whose
            // payload is the UTF-8 stack trace text.
            return OperationResult.create(false, Throwables.getStackTraceAsString(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
