/*
 * Runs one gateway request for a path. The constructor fetches that path's template. execute
 * validates the template, checks license support, submits this object to the shared gateway pool
 * and waits up to the template's timeout. On the pool thread, call runs the global pre handlers,
 * the template's pre handlers and then the main handler, stopping as soon as the response is
 * marked failed. Handlers communicate only through the shared GatewayContext; execute always runs
 * the monitor handler last and returns the context's generated response map.
 */
package com.fr.dp.gateway.core.execute;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.post.PostHandler;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.service.GatewayRegistryService;
import com.fr.dp.gateway.util.GatewayUtil;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GatewayExecutor implements Callable<Object> {
    private final GatewayExecutorTemplate executorTemplate;
    private final GatewayContext context;

    public GatewayExecutor(String path, GatewayContext context) {
        // If the registry returns null for path, execute answers with INVALID_URL.
        this.executorTemplate = DPServiceFactory.getService(GatewayRegistryService.class).get(path);
        this.context = context;
    }

    public Object execute() {
        Future<Object> future = null;
        try {
            // Returning here still passes through the finally block, so the monitor handler also
            // sees a request rejected because its template has no main handler.
            if (executorTemplate == null || !executorTemplate.isValid()) {
                this.context.responseError(GatewayRequestError.ClientError.PathError.INVALID_URL);
                return context.generateResponse();
            }

            ((LicenseStateService) DPServiceFactory
                    .getService("serviceLicenseStateService", LicenseStateService.class))
                    .checkSupport();

            // Waits at most getTimeout() milliseconds; for example, 3000 means 3 s. The task's
            // return value is ignored and the result is read from the context. On timeout the task
            // is cancelled.
            future = GatewayExecutePool.get().submit(this);
            future.get(executorTemplate.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // future is non-null here because only future.get can throw TimeoutException.
            future.cancel(true);
            this.context.getResponse().setException(GatewayUtil.exceptionToString(e));
            this.context.responseError(GatewayRequestError.ClientError.TimeoutError.REQUEST_TIMEOUT);
            DPLogger.getLogger().error("DataService execution timeout.", e);
        } catch (Exception e) {
            // A handler's exception arrives here wrapped in ExecutionException from future.get, as
            // does any failure in the license check or submission. The response becomes
            // INTERNAL_SERVER_ERROR, and the stack text set next replaces the entity's exception,
            // though generateResponse reports errorType for this code.
            this.context.responseError(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR);
            this.context.getResponse().setException(GatewayUtil.exceptionToString(e));
            DPLogger.getLogger().error("DataService api invoke error.", e);
        } finally {
            // Runs on every exit from the try, including the early INVALID_URL return.
            executeMonitorHandler();
        }
        return context.generateResponse();
    }

    @Override
    public Object call() {
        DPLogger.getLogger().debug("Start execute global pre handlers");
        executeGlobalPreHandlers();
        // Checked after the loop as well, because the last global handler may be the one that
        // marked the failure.
        if (context.getResponse().isFailed()) {
            return null;
        }

        DPLogger.getLogger().debug("Start execute pre handlers");
        executePreHandlers();
        if (!context.getResponse().isFailed()) {
            DPLogger.getLogger().debug("Start execute main handlers");
            executorTemplate.getMainHandler().handle(context);
        }

        return null;
    }

    private void executeGlobalPreHandlers() {
        // The global list is rebuilt from cached configs on every request. Failure is checked
        // before each handler, so a handler that fails the response stops all later ones.
        for (PreHandler handler : GatewayGlobalConfig.INSTANCE.getGlobalPreHandlers()) {
            if (context.getResponse().isFailed()) {
                return;
            }
            handler.handle(context);
        }
    }

    private void executePreHandlers() {
        List<Handler> preHandlers = executorTemplate.getPreHandlers();
        for (Handler preHandler : preHandlers) {
            if (context.getResponse().isFailed()) {
                return;
            }
            preHandler.handle(context);
        }
    }

    private void executePostHandlers() {
        List<Handler> postHandlers = executorTemplate.getPostHandlers();
        for (Handler postHandler : postHandlers) {
            postHandler.handle(context);
        }
    }

    private void executeGlobalPostHandlers() {
        for (PostHandler handler : GatewayGlobalConfig.INSTANCE.getGlobalPostHandlers()) {
            handler.handle(context);
        }
    }

    /**
     * Called from execute's finally block. A null template or monitor handler skips monitoring,
     * and any exception from the monitor is logged and swallowed so the response is still
     * returned.
     */
    private void executeMonitorHandler() {
        if (executorTemplate == null) {
            return;
        }
        Handler handler = executorTemplate.getMonitorHandler();
        if (handler == null) {
            DPLogger.getLogger().error("MonitorHandler should not be null!");
            return;
        }
        try {
            handler.handle(this.context);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
