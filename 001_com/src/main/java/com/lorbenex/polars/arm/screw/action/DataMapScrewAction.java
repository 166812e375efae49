/*
 * Query-stage action that asks the data map module, when the module manager has one, for a
 * replacement plan node. On a match it rebuilds the query statement around that node and keeps the
 * tablespace, task and config. With no module or no match, the original statement passes through
 * untouched.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.module.ArmModule;
import com.lorbenex.polars.arm.module.DataMapModule;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.model.commands.Statements;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMapScrewAction extends ScrewActionBase<QueryStatement> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMapScrewAction.class);

    public DataMapScrewAction(ScrewEntity unit, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        super(QueryStatement.class, unit, screwPipeline, armCenter);
    }

    @Override
    public void uninstall0() {
        // no need reset
    }

    @Override
    public QueryStatement exec(QueryStatement statement) {
        Optional<ArmModule> mapModule = armCenter.getModuleManager().getDataMapModule();
        if (mapModule.isPresent()) {
            DataMapModule dataMapModule = mapModule.get().unwrap(DataMapModule.class);
            PlanNode planNode = statement.getPlanNode();
            Optional<PlanNode> optionalPlanNode = dataMapModule.existAndGet(planNode);
            // existAndGet yields a node only on a match. The new statement copies every field of
            // the old one except the plan node, while a miss returns the very same statement
            // instance.
            return optionalPlanNode.map(node -> Statements.createQuery(statement.getTableSpace(),
                    statement.getQueryTask(), node, statement.getQueryConfig())).orElse(statement);
        }
        return statement;
    }
}
