/*
 * Runs the database in the caller's own process by wrapping a DBManagerServer and forwarding
 * nearly every call to it. The server can be passed in, or built from options through create.
 * Startup runs through the start0 hook from BaseCloseable, which starts the server, and close
 * closes the server. getArmManager, registerServerStartListener and notifyGrpcServiceStart throw
 * UnsupportedOperationException. The execute overload that takes a timeout is not overridden, so
 * it falls back to the interface default.
 */
package com.lorbenex.polars.core.db.client;

import com.lorbenex.polars.arm.ArmManager;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.DataNetworkManager;
import com.lorbenex.polars.core.PolarsOptions;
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
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.sql.AbstractSQLPlanner;

import java.util.Collection;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDBManagerClient extends BaseCloseable implements DBManagerService {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalDBManagerClient.class);

    /**
     * The wrapped server holds all engine state; apart from the logger, this reference is the only
     * field.
     */
    private final DBManagerServer dbManagerServer;

    /**
     * Wraps a server the caller already built, so the caller decides how that server was
     * configured.
     */
    public LocalDBManagerClient(DBManagerServer dbManagerServer) {
        this.dbManagerServer = dbManagerServer;
    }

    /**
     * Reached only through create, which builds a fresh server from the options.
     */
    private LocalDBManagerClient(PolarsOptions options) {
        this(new DBManagerServer(options));
    }

    public static LocalDBManagerClient create(PolarsOptions options) {
        return new LocalDBManagerClient(options);
    }

    /**
     * Overrides BaseCloseable's start0 hook by starting the wrapped server.
     */
    @Override
    protected void start0() {
        dbManagerServer.start();
    }

    @Override
    public SpaceCenter getTableSpace(String tableSpaceName) {
        return dbManagerServer.getTableSpace(tableSpaceName);
    }

    @Override
    public AbstractSQLPlanner getPlanner() {
        // The planner comes from the common service manager of the server's PolarsCenter, not from
        // the server directly.
        return dbManagerServer.getPolarsCenter().getCommonServiceManager().getPlanner();
    }

    @Override
    public String getNodeId() {
        return dbManagerServer.getNodeId();
    }

    /**
     * Only this three-argument form is forwarded to the server; a call that passes a timeout goes
     * through the interface default and reaches this method.
     */
    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        return dbManagerServer.execute(statement, context, txnContext);
    }

    @Override
    public ExecutionTaskScheduler getScheduler() {
        return dbManagerServer.getScheduler();
    }

    @Override
    public AspectManager getAspectManager() {
        return dbManagerServer.getAspectManager();
    }

    @Override
    public boolean isStopped() {
        return dbManagerServer.isStopped();
    }

    @Override
    public Collection<String> getLocalTableSpaces() {
        return dbManagerServer.getLocalTableSpaces();
    }

    @Override
    public XPathSystem getFileSystem() {
        return dbManagerServer.getFileSystem();
    }

    @Override
    public BinaryItemFileAppender getPlanNodeRecorder() {
        return dbManagerServer.getPlanNodeRecorder();
    }

    @Override
    public VirtualFileSystemManager getVirtualFileSystems() {
        return dbManagerServer.getVirtualFileSystems();
    }

    @Override
    public Aurora getAurora() {
        return dbManagerServer.getAurora();
    }

    @Override
    public MetaStore getMetaStore() {
        return dbManagerServer.getMetaStore();
    }

    @Override
    public DataNetworkManager getDataNetwork() {
        return dbManagerServer.getDataNetwork();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        return dbManagerServer.getSystemTableSpace();
    }

    @Override
    public SchemaFactory getSchemaFactory() {
        return dbManagerServer.getSchemaFactory();
    }

    @Override
    public TableSpaceDesc getTableSpaceDesc(String tableSpaceName) {
        return dbManagerServer.getTableSpaceDesc(tableSpaceName);
    }

    @Override
    public boolean isSafe() {
        return dbManagerServer.isSafe();
    }

    /**
     * Not available in this in-process client; any call throws UnsupportedOperationException.
     */
    @Override
    public ArmManager getArmManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String safeInfo() {
        return dbManagerServer.safeInfo();
    }

    @Override
    public PolarsCenter getPolarsCenter() {
        return dbManagerServer.getPolarsCenter();
    }

    @Override
    public ResourceSpaceManager getResourceSpaceManager() {
        return dbManagerServer.getResourceSpaceManager();
    }

    @Override
    public ContextManager getContextManager() {
        return dbManagerServer.getContextManager();
    }

    /**
     * Forwards straight to the server with no started or stopped check here, so each call reaches
     * the server's close.
     */
    @Override
    public void close() {
        dbManagerServer.close();
    }

    /**
     * Listener registration and the start notification below are not supported here; both throw
     * UnsupportedOperationException.
     */
    @Override
    public void registerServerStartListener(Consumer<Integer> consumer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyGrpcServiceStart(int port) {
        throw new UnsupportedOperationException();
    }
}
