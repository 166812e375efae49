/*
 * Plugs a custom statement engine into the statement execution service through ModuleManger's
 * callbacks.
 */
package com.lorbenex.polars.module;

import com.lorbenex.polars.cengine.base.BlockBasedExecuteStatement;
import com.lorbenex.polars.cengine.base.CustomEngineStatementExecuteService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.exe.ExtendableStatementExecuteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsCustomEngineModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsCustomEngineModule.class);
    public static String NAME = "PolarsCustomEngineModule";

    /**
     * Only records callbacks. The engine is wired in when ModuleManger.load runs the consumer with
     * a DBManagerService.
     */
    public static void register() {
        ModuleManger.registerOperation(NAME, dbManager -> {
            PolarsCenter polarsCenter = dbManager.getPolarsCenter();
            // Casts the component manager's service, so that service must be an
            // ExtendableStatementExecuteService or a ClassCastException follows.
            ExtendableStatementExecuteService extendableStatementExecuteService = (ExtendableStatementExecuteService) polarsCenter.getComponentManager().getStatementExecuteService();
            CustomEngineStatementExecuteService customEngineStatementExecuteService = new CustomEngineStatementExecuteService(dbManager);
            // Sends BlockBasedExecuteStatement to the custom engine and enrolls that engine in the
            // service's close handling.
            extendableStatementExecuteService.registerStatement(BlockBasedExecuteStatement.class, customEngineStatementExecuteService);
            extendableStatementExecuteService.registerClose(customEngineStatementExecuteService);
        }, () -> ModuleManger.unregisterOperation(NAME));
    }
}
