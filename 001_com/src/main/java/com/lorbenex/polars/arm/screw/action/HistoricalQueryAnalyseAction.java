/*
 * Query-stage action that feeds each query's plan node to the historical query analyse module when
 * one is registered. It only observes: the returned statement is always the input instance,
 * whether or not the module is present.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.module.ArmModule;
import com.lorbenex.polars.arm.module.HistoricalQueryAnalyseModule;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.model.commands.QueryStatement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricalQueryAnalyseAction extends ScrewActionBase<QueryStatement> {

    private static final Logger LOGGER = LoggerFactory.getLogger(HistoricalQueryAnalyseAction.class);

    public HistoricalQueryAnalyseAction(ScrewEntity unit, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        super(QueryStatement.class, unit, screwPipeline, armCenter);
    }

    @Override
    public void uninstall0() {
        // no need reset
    }

    @Override
    public QueryStatement exec(QueryStatement statement) {
        Optional<ArmModule> module = armCenter.getModuleManager().getHistoricalQueryAnalyseModule();
        if (module.isPresent()) {
            HistoricalQueryAnalyseModule historicalQueryStashModule = module.get().unwrap(HistoricalQueryAnalyseModule.class);
            // Any exception thrown by the module propagates out of exec and is caught by the base
            // class's inner function, which reports it as a failure.
            historicalQueryStashModule.acceptQueryPlanNode(statement.getPlanNode());
        }
        return statement;
    }
}
