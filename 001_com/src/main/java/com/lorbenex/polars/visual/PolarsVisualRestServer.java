/*
 * Runs the console's HTTP API on Javalin and opens a static client session when the class loads.
 * startRestServer builds a fresh Javalin instance, registers all routes and exception handlers
 * before starting it, and keeps it in the static app field. stopRestServer stops that instance and
 * clears ServiceContainer. Route handlers reach the table-info and terminal services through
 * ServiceContainer or delegate to the controller classes, and they wrap successful data in
 * OkResponse. Thrown exceptions are left to handlers that map them to status codes and a JSON
 * error body.
 */
package com.lorbenex.polars.visual;

import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.visual.controller.ConfigurationController;
import com.lorbenex.polars.visual.controller.OptimizerController;
import com.lorbenex.polars.visual.controller.SuiteController;
import com.lorbenex.polars.visual.controller.response.OkResponse;
import com.lorbenex.polars.visual.exception.ForbiddenException;
import com.lorbenex.polars.visual.exception.SignatureCheckException;
import com.lorbenex.polars.visual.service.ServiceContainer;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The REST server of the lake console. All routes live under /api/v1; failures answer with a
 * JSON body holding the code and the message.
 */
public final class PolarsVisualRestServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsVisualRestServer.class);
    private static final String API = "/api/v1";

    /**
     * The client session the console queries through. It is opened when the class loads; null if
     * no session could be opened.
     */
    public static Session session = openSession();

    /**
     * Holds the running server, or null when stopped; it is read and replaced only inside the
     * synchronized start and stop methods.
     */
    private static Javalin app;

    private PolarsVisualRestServer() {
    }

    private static Session openSession() {
        try {
            // Only runtime exceptions are caught, so the class still loads when the driver fails;
            // getSession then reports the missing session at first use.
            return Driver.create();
        } catch (RuntimeException e) {
            LOGGER.error("Open console session failed", e);
            return null;
        }
    }

    public static Session getSession() {
        if (session == null) {
            throw new IllegalStateException("The console session is not open");
        }
        return session;
    }

    /**
     * Starts the server on the port; a server already running is stopped first.
     */
    public static synchronized void startRestServer(int port) {
        if (app != null) {
            // Stopping first releases the old instance's port and clears ServiceContainer before
            // the new instance is built.
            stopRestServer();
        }
        Javalin server = Javalin.create(config -> config.showJavalinBanner = false);
        // Routes and exception handlers are registered before start, so no request is served
        // without them.
        registerRoutes(server);
        registerExceptions(server);
        app = server.start(port);
        LOGGER.info("Console rest server started on port {}", port);
    }

    public static synchronized void stopRestServer() {
        if (app != null) {
            app.stop();
            app = null;
            // ServiceContainer is cleared only when a server was actually running.
            ServiceContainer.clear();
            LOGGER.info("Console rest server stopped");
        }
    }

    private static void registerRoutes(Javalin server) {
        // catalogs, schemas and tables
        server.get(API + "/catalogs", ctx -> ctx.json(OkResponse.of(
                ServiceContainer.getVisualTableInfoManager().getCatalogNames())));
        server.get(API + "/catalogs/{catalog}/schemas", ctx -> ctx.json(OkResponse.of(
                ServiceContainer.getVisualTableInfoManager().getSchemaNames(ctx.pathParam("catalog")))));
        server.get(API + "/catalogs/{catalog}/schemas/{schema}/tables", ctx -> ctx.json(OkResponse.of(
                ServiceContainer.getVisualTableInfoManager().getTableNames(ctx.pathParam("catalog"), ctx.pathParam("schema")))));

        // terminal
        server.post(API + "/terminal/{catalog}/execute", PolarsVisualRestServer::executeTerminalScript);
        server.get(API + "/terminal/{sessionId}/logs", ctx -> ctx.json(OkResponse.of(
                ServiceContainer.getTerminalManager().getExecutionLog(ctx.pathParam("sessionId")))));
        server.get(API + "/terminal/{sessionId}/result", ctx -> ctx.json(OkResponse.of(
                ServiceContainer.getTerminalManager().getExecutionResults(ctx.pathParam("sessionId")))));
        server.get(API + "/terminal/examples", ConfigurationController::getExamples);
        server.get(API + "/terminal/examples/{exampleName}", ConfigurationController::getSqlExamples);

        // configuration
        server.get(API + "/configuration/execute", ConfigurationController::executeScript);

        // suites
        server.post(API + "/suite/download", SuiteController::downloadSuite);

        // optimizers
        server.get(API + "/optimize/tables", OptimizerController::getOptimizerTables);
        server.get(API + "/optimize/optimizers", OptimizerController::getOptimizers);
        server.get(API + "/optimize/groups", OptimizerController::getOptimizerGroups);
        server.get(API + "/optimize/groups/{group}", OptimizerController::getOptimizerGroupInfo);
        server.post(API + "/optimize/optimizers/release", OptimizerController::releaseOptimizer);
        server.post(API + "/optimize/groups/{group}/scale-out", OptimizerController::scaleOutOptimizer);
        server.post(API + "/optimize/groups", OptimizerController::createOptimizeGroup);
    }

    /**
     * The script is the request body; the terminal is named by the "terminalId" query parameter,
     * or by the client address when it is missing.
     */
    private static void executeTerminalScript(Context ctx) {
        String terminalId = ctx.queryParam("terminalId");
        if (terminalId == null || terminalId.isEmpty()) {
            // When no id is given, the client's IP keys the terminal.
            terminalId = ctx.ip();
        }
        // The logs and result routes take this returned id as their sessionId path parameter.
        String sessionId = ServiceContainer.getTerminalManager().executeScript(terminalId, ctx.pathParam("catalog"), ctx.body());
        Map<String, String> result = new LinkedHashMap<>();
        result.put("sessionId", sessionId);
        ctx.json(OkResponse.of(result));
    }

    private static void registerExceptions(Javalin server) {
        server.exception(SignatureCheckException.class, (e, ctx) -> error(ctx, 401, "signature check failed"));
        server.exception(ForbiddenException.class, (e, ctx) -> error(ctx, 403, "forbidden"));
        // Javalin picks the handler registered for the closest matching exception type, so the
        // Exception handler below only sees failures the four specific handlers do not match.
        server.exception(IllegalArgumentException.class, (e, ctx) -> error(ctx, 400, e.getMessage()));
        server.exception(UnsupportedOperationException.class, (e, ctx) -> error(ctx, 501, "not supported"));
        // Only this catch-all handler logs the failure; the mapped 4xx and 501 answers are sent
        // without a log entry.
        server.exception(Exception.class, (e, ctx) -> {
            LOGGER.error("Console request {} failed", ctx.path(), e);
            error(ctx, 500, e.getMessage());
        });
    }

    private static void error(Context ctx, int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        // The status is repeated in the body, for example {"code":403,"message":"forbidden"}, and
        // LinkedHashMap keeps code ahead of message.
        ctx.status(code).json(body);
    }
}
