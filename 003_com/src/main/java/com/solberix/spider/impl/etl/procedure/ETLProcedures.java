package com.solberix.spider.impl.etl.procedure;

import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLLimitOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.procedure.Procedure;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The procedures that run ETL descriptions in this process.
 */
public class ETLProcedures {

    private ETLProcedures() {
    }

    /**
     * Runs the ETL of the description on the engine and collects its result. A chain that does not
     * start by selecting its table gets the description's table (and its limit) put first.
     */
    public static Procedure<ETLInfo, DataModel> etlChain() {
        return etlInfo -> ETLExecutorManager.INSTANCE.createEtlExecutor(toContext(etlInfo)).execute();
    }

    private static ETLContext toContext(ETLInfo etlInfo) {
        List<ETLOperator> etlOperators = new ArrayList<>();
        if (!(CollectionUtils.getFirstElement(etlInfo.getETLOperators()) instanceof ETLSelectTableOperator)) {
            etlOperators.add(new ETLSelectTableOperator("", etlInfo.getBasicTableCriteria(),
                    (boolean) etlInfo.getParameter().getOrDefault("directToSpider", false)));
            if (etlInfo.getBasicTableCriteria().getLimit() != null) {
                etlOperators.add(new ETLLimitOperator("", etlInfo.getBasicTableCriteria().getLimit()));
            }
        }
        etlOperators.addAll(etlInfo.getETLOperators());
        return new ETLContext.Builder(etlInfo.getBasicTableCriteria().getEntity(), etlOperators)
                .setDialect(DirectDialectUtils.getPolarsDialect())
                .build();
    }
}
