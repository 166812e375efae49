/*
 * Defines the database service a caller uses to run statements, reach the engine's subsystems
 * through getters, and export or import table-space data. The default export and import methods
 * take the table space named in the parameters and hand the work to its SpaceCenter. Both work
 * inside a child context stored under EXP_IMP_TABLE_SPACE_CONTEXT_NAME, so an import can only read
 * what an export wrote under that same key. Implementations decide how start, close and the
 * getters reach the running engine.
 */
package com.lorbenex.polars.core.db.client;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.task.scheduler.ExecutionTaskScheduler;
import com.lorbenex.polars.io.ContextManager;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.sql.AbstractSQLPlanner;
import com.lorbenex.polars.sun.SunTools;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;

public interface DBManagerService extends StatementExecuteService, SunImport, SunExport {
    /**
     * Key of the child context that export creates and import looks up; renaming it makes data
     * exported under the old key fail the import check.
     */
    String EXP_IMP_TABLE_SPACE_CONTEXT_NAME = "tableSpaceChildContext";

    TableSpaceDesc getTableSpaceDesc(String tableSpaceName);

    @Override
    void start();

    boolean isStopped();

    SpaceCenter getTableSpace(String tableSpaceName);

    AbstractSQLPlanner getPlanner();

    String getNodeId();

    ExecutionTaskScheduler getScheduler();

    AspectManager getAspectManager();

    Collection<String> getLocalTableSpaces();

    XPathSystem getFileSystem();

    BinaryItemFileAppender getPlanNodeRecorder();

    VirtualFileSystemManager getVirtualFileSystems();

    Aurora getAurora();

    MetaStore getMetaStore();

    DataNetworkManager getDataNetwork();

    SystemTableSpace getSystemTableSpace();

    SchemaFactory getSchemaFactory();

    boolean isSafe();

    String safeInfo();

    @Override
    void close();

    ArmManager getArmManager();

    @Override
    StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext);

    /**
     * 带超时时间的{@link #execute(Statement, StatementContext, TxnContext)}，默认实现忽略超时时间。
     *
     * @param statement          sql 语句
     * @param context            上下文
     * @param txnContext         事务上下文
     * @param timeoutMillisecond 超时时间（毫秒）
     * @return statement 的执行结果
     */
    @Override
    default StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext, long timeoutMillisecond) {
        return execute(statement, context, txnContext);
    }

    PolarsCenter getPolarsCenter();

    ResourceSpaceManager getResourceSpaceManager();

    @Override
    default void executeExport(ExportContext context,
                               ParameterManager parameterManager) {
        // The table identifier read from the parameters chooses the table space that performs the
        // export, so the parameters must name a table space getTableSpace can resolve.
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        // The table space writes into a new child context created under the shared key, which is
        // the context executeImport later expects to find.
        getTableSpace(tableIdentifier.getTableSpaceName())
                .executeExport(context.createChildContext(EXP_IMP_TABLE_SPACE_CONTEXT_NAME), parameterManager);
    }

    @Override
    default void executeImport(ImportContext context, ParameterManager parameterManager) {
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        // The import reuses the child context that a matching export created, rather than creating
        // a new one.
        Optional<ImportContext> tableSpaceContext = context.getChildContext(EXP_IMP_TABLE_SPACE_CONTEXT_NAME);
        // If no child context exists under the key, checkArgument fails with a message naming the
        // key before any table space is touched.
        Preconditions.checkArgument(tableSpaceContext.isPresent(), "Can't find meta key : %s", EXP_IMP_TABLE_SPACE_CONTEXT_NAME);
        getTableSpace(tableIdentifier.getTableSpaceName()).executeImport(tableSpaceContext.get(), parameterManager);
    }

    ContextManager getContextManager();

    /**
     * Registers a consumer that is given the port passed to notifyGrpcServiceStart; whether
     * registration is supported depends on the implementation.
     */
    void registerServerStartListener(Consumer<Integer> consumer);

    void notifyGrpcServiceStart(int port);
}
