/*
 * Builds the statement execution service that matches the node's role and exposes it through
 * getService. Each init path follows the same steps. It builds a SimpleStatementExecuteService
 * from a client plus per-class front modules, then wraps it in an
 * ExtendableStatementExecuteService. Finally it starts the wrapper and registers it with the
 * component's closer. Master and standalone nodes run unmatched statements in process through a
 * StatementExecuteCore, while a worker forwards them to its master over gRPC. On a master, query,
 * data flow, analyze, lake and explain statements are registered to throw, so they come back as
 * error results instead of running there.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.cluster.role.RoleWorker;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.RocketContainer;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.execution.Rocket;
import com.lorbenex.polars.front.ETLSimpleFront;
import com.lorbenex.polars.front.ExplainQueryFront;
import com.lorbenex.polars.front.LakeFront;
import com.lorbenex.polars.front.SimpleQueryFront;
import com.lorbenex.polars.model.LakeSqlStatement;
import com.lorbenex.polars.model.commands.AnalyzeTableStatement;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.ExplainQueryStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.ResourceSpaceManager;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内核中负责Statement直接执行的组件
 *
 */
public class StatementExecuteComponent extends ClusterBaseComponent<StatementExecuteCore> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatementExecuteComponent.class);

    /**
     * Set by whichever init method runs. getService hands out this instance, so an init must
     * finish before getService is called.
     */
    protected StatementExecuteService statementExecuteService;

    @Override
    protected void initMaster(PolarsCenter polarsCenter) {
        // The PolarsCenter is passed as a supplier, and the core reads it on each executeInternal
        // call.
        StatementExecuteCore statementExecutor = new StatementExecuteCore(
                () -> polarsCenter
                , polarsCenter.getComponentManager().getTableSpaceManagerService()
                , polarsCenter.getCommonServiceManager().getResourceSpaceManager().get()
                , polarsCenter.getCommonServiceManager().getPlanner());
        // A local client means any statement without a registered module runs directly against
        // this core.
        SimpleStatementExecuteService simpleStatementExecuteService =
                new SimpleStatementExecuteService(new StatementExecuteLocalClient(statementExecutor));
        //TODO： 此处把所有的master占用型statement都注册一成空的，防止此类语句被发送到master上
        simpleStatementExecuteService.register(QueryStatement.class, (statement, context, txnContext, time)->{
            // Each of these handlers throws. SimpleStatementExecuteService catches the exception
            // and returns an error result for the transaction.
            throw new UnsupportedOperationException("THIS IS MASTER");
        });
        simpleStatementExecuteService.register(DataFlowStatement.class, (statement, context, txnContext, time)->{
            throw new UnsupportedOperationException("THIS IS MASTER");
        });
        simpleStatementExecuteService.register(AnalyzeTableStatement.class, (statement, context, txnContext, time)->{
            throw new UnsupportedOperationException("THIS IS MASTER");
        });
        simpleStatementExecuteService.register(LakeSqlStatement.class, (statement, context, txnContext, time)->{
            throw new UnsupportedOperationException("THIS IS MASTER");
        });
        simpleStatementExecuteService.register(ExplainQueryStatement.class, (statement, context, txnContext, time)->{
            throw new UnsupportedOperationException("THIS IS MASTER");
        });
        // The worker and standalone paths end with the same wrap, start and closer registration
        // steps.
        this.statementExecuteService = new ExtendableStatementExecuteService(simpleStatementExecuteService);
        this.statementExecuteService.start();
        this.closer.register(this.statementExecuteService);
    }

    @Override
    protected void initWorker(PolarsCenter polarsCenter) {
        Optional<RoleWorker> selfWorker = polarsCenter.getClusterManager().getSelfWorker();
        // A worker must find itself in the cluster manager; otherwise checkState fails here,
        // before any service is built.
        Preconditions.checkState(selfWorker.isPresent(), "Current role:[%s]", polarsCenter.getClusterManager().getRoleType());
        // Statements with no registered module are serialized and sent to the master through this
        // node's master client.
        SimpleStatementExecuteService simpleStatementExecuteService = new SimpleStatementExecuteService(new StatementExecuteGrpcClient(selfWorker.get().getMasterClient()));
        //TODO: 此处把所有的本地型的statement都注册进去
        simpleStatementExecuteService.register(QueryStatement.class,
                new SimpleQueryFront(polarsCenter.getDBManager()));
        Rocket rocket = polarsCenter.getCommonServiceManager().getRocketContainer().getRocket(RocketContainer.SPARK_ROCKET_NAME);
        // Lake statements get a local handler only when the spark rocket loaded. Without it, they
        // fall through to the gRPC client.
        if(rocket!=null){
            // LakeFront is registered with the component closer so that it is closed together with
            // the component.
            LakeFront lakeFront = closer.register(new LakeFront(polarsCenter.getDBManager(), rocket));
            // The cast is needed because the handler receives a plain Statement.
            simpleStatementExecuteService.register(LakeSqlStatement.class, (statement, context, txnContext, time)-> lakeFront.executeInternal((LakeSqlStatement) statement, context, txnContext, time));
        }else {
            LOGGER.warn("Can't load spark rocket, Lake service can't be initialized");
        }
        ExplainQueryFront explainQueryFront = new ExplainQueryFront(polarsCenter.getDBManager());
        simpleStatementExecuteService.register(ExplainQueryStatement.class,
                (statement, context, txnContext, time)-> explainQueryFront.executeInternal(statement, context, txnContext, time));
        ETLSimpleFront etlSimpleFront = new ETLSimpleFront(polarsCenter.getDBManager());
        simpleStatementExecuteService.register(DataFlowStatement.class, etlSimpleFront);
        // Analyze statements are converted into data flow statements and run by the same ETL front
        // that handles DataFlowStatement.
        simpleStatementExecuteService.register(AnalyzeTableStatement.class,
                (statement, context, txnContext, time)-> etlSimpleFront.executeInternal(((AnalyzeTableStatement) statement).transToDataFlowStatement(), context, txnContext, time));
        this.statementExecuteService = new ExtendableStatementExecuteService(simpleStatementExecuteService);
        this.statementExecuteService.start();
        this.closer.register(this.statementExecuteService);
    }

    @Override
    protected void initStandalone(PolarsCenter polarsCenter) {
        Optional<ResourceSpaceManager> resourceSpaceManager = polarsCenter.getCommonServiceManager().getResourceSpaceManager();
        // Standalone mode requires a resource space manager and fails at startup without one.
        Preconditions.checkState(resourceSpaceManager.isPresent(), "Don't have resource space manager");
        StatementExecuteCore statementExecutor = new StatementExecuteCore(
                () -> polarsCenter
                , polarsCenter.getComponentManager().getTableSpaceManagerService()
                , resourceSpaceManager.get()
                , polarsCenter.getCommonServiceManager().getPlanner());
        // Standalone uses a local client as the master does, but registers the local fronts as a
        // worker does, so every statement runs in this process.
        SimpleStatementExecuteService simpleStatementExecuteService =
                new SimpleStatementExecuteService(new StatementExecuteLocalClient(statementExecutor));
        //TODO: 此处把所有的本地型的statement都注册进去
        ETLSimpleFront etlSimpleFront = new ETLSimpleFront(polarsCenter.getDBManager());
        Rocket rocket = polarsCenter.getCommonServiceManager().getRocketContainer().getRocket(RocketContainer.SPARK_ROCKET_NAME);
        if(rocket!=null){
            LakeFront lakeFront = closer.register(new LakeFront(polarsCenter.getDBManager(), rocket));
            simpleStatementExecuteService.register(LakeSqlStatement.class, (statement, context, txnContext, time)-> lakeFront.executeInternal((LakeSqlStatement) statement, context, txnContext, time));
        }else {
            LOGGER.warn("Can't load spark rocket, Lake service can't be initialized");
        }
        simpleStatementExecuteService.register(QueryStatement.class,
                new SimpleQueryFront(polarsCenter.getDBManager()));
        simpleStatementExecuteService.register(DataFlowStatement.class, etlSimpleFront);
        simpleStatementExecuteService.register(AnalyzeTableStatement.class, (statement, context, txnContext, time)-> etlSimpleFront.executeInternal(((AnalyzeTableStatement) statement).transToDataFlowStatement(), context, txnContext, time));
        this.statementExecuteService = new ExtendableStatementExecuteService(simpleStatementExecuteService);
        this.statementExecuteService.start();
        this.closer.register(this.statementExecuteService);
    }

    @Override
    protected void initCommon(PolarsCenter polarsCenter) {

    }

    @Override
    protected void start0() {

    }

    @Override
    public String getName() {
        return getComponentType().getName();
    }

    @Override
    protected void stop0() {

    }

    @Override
    public ComponentType<StatementExecuteCore> getComponentType() {
        return Components.StatementExecuteComponent;
    }

    @Override
    public <S extends Service> S getService(Class<S> expectService){
        // Only types that the held service can be assigned to pass this check. Asking for
        // StatementExecuteService succeeds. Asking for SimpleStatementExecuteService fails,
        // because the field holds an ExtendableStatementExecuteService.
        Preconditions.checkArgument(expectService.isAssignableFrom(this.statementExecuteService.getClass()), "Expect class:[%s] but:[%s]", expectService.getName(), this.statementExecuteService.getClass());
        // Unchecked cast, made valid by the assignability check above.
        return (S) this.statementExecuteService;
    }
}
