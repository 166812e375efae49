/*
 * Routes each statement to a service registered for its exact runtime class, and falls back to a
 * default service when none is registered. Registrations can be added at any time. However,
 * start() only starts the services already in the map when it runs, and only those are added to
 * the shared closer; start() starts the default first. Closing goes through that one closer, which
 * holds the default, the started extensions and anything passed to registerClose.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * statement扩展服务
 */
public class ExtendableStatementExecuteService implements StatementExecuteService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendableStatementExecuteService.class);
    private final StatementExecuteService defaultStatementExecuteService;
    /**
     * Keyed by the concrete statement class; as a concurrent map it lets execute look services up
     * while registrations are being added.
     */
    private Map<Class<? extends Statement>, StatementExecuteService> extendService = new ConcurrentHashMap<>();
    private final Closer closer = Closer.create();

    public ExtendableStatementExecuteService(StatementExecuteService defaultStatementExecuteService){
        this.defaultStatementExecuteService = defaultStatementExecuteService;
    }

    /**
     * A later registration for the same class replaces the earlier one in the map. A replaced
     * service stays in the closer if start() already registered it there.
     */
    public void registerStatement(Class<? extends Statement> statementClass, StatementExecuteService statementExecuteService){
        this.extendService.put(statementClass, statementExecuteService);
    }

    /**
     * Adds a service to shutdown only; it is neither started nor used for routing.
     */
    public void registerClose(StatementExecuteService statementExecuteService){
        this.closer.register(statementExecuteService);
    }

    @Override
    public boolean isStart() {
        // Reports only the default service's state, not that of the extensions.
        return defaultStatementExecuteService.isStart();
    }

    @Override
    public void start() {
        defaultStatementExecuteService.start();
        closer.register(defaultStatementExecuteService);
        // Copying the values into a set means a service registered for several statement classes
        // is started, and registered for closing, only once.
        ImmutableSet.copyOf(extendService.values()).forEach(new Consumer<StatementExecuteService>() {
            @Override
            public void accept(StatementExecuteService statementExecuteService) {
                statementExecuteService.start();
                closer.register(statementExecuteService);
            }
        });
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        // The match is on the exact class, so a subclass of a registered statement class is not
        // routed to that service and goes to the default.
        StatementExecuteService statementExecuteService = extendService.get(statement.getClass());
        if(statementExecuteService!=null){
            return statementExecuteService.execute(statement, context, txnContext);
        }
        return defaultStatementExecuteService.execute(statement, context, txnContext);
    }

    /**
     * 会依次关闭extendService中的每个service，在关闭defaultStatementExecuteService
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        closer.close();
    }
}
