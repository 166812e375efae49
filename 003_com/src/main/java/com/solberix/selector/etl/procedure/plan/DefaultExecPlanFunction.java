/*
 * Turns an ETL context into a QueryFrame that the node handlers build up. The root table comes
 * from JoinTransformer. The dialect comes from the context, or from TableHelper using the table
 * and operators when the context has none. Both seed one SimpleQueryFrame. Each operator is then
 * passed, in list order, to the handler NodeHandlerManager returns for its ETL type, so every
 * handler writes into that shared frame.
 */
package com.solberix.selector.etl.procedure.plan;

import com.solberix.api.criterion.Table;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.SimpleQueryFrame;
import com.solberix.selector.etl.handler.NodeHandlerManager;
import com.solberix.selector.etl.helper.DirectToSpiderTransformer;
import com.solberix.selector.etl.helper.JoinTransformer;
import com.solberix.selector.translator.helper.TableHelper;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;

public class DefaultExecPlanFunction implements ExecPlanFunction {
    @Override
    public QueryFrame apply(ETLContext etlContext) {
        List<ETLOperator> etlOperatorList = etlContext.getETLOperatorList();
        Table table = JoinTransformer.getRootTable(etlOperatorList, etlContext);
        Dialect dialect = getDialect(etlContext, table, etlOperatorList);
        QueryFrame queryFrame = new SimpleQueryFrame(table, dialect);
        // Handlers run strictly in operator order, so a handler sees the frame as left by all
        // earlier operators.
        etlOperatorList.forEach(etlOperator -> {
            NodeHandlerManager.INSTANCE.getHandler(etlOperator.getETLType())
                    .handle(queryFrame, etlOperator);
        });
        // Runs once, after the last handler, so the alias map is emptied per plan rather than
        // between operators.
        DirectToSpiderTransformer.clearAliasMap();
        return queryFrame;
    }

    private Dialect getDialect(ETLContext etlContext, Table table, List<ETLOperator> etlOperatorList) {
        Dialect dialect = etlContext.getDialect();
        if (dialect == null) {
            return TableHelper.getDialect(table, etlOperatorList);
        } else {
            return dialect;
        }
    }
}
