/*
 * Maps each execution type to the splitter that cuts its operator tree into stages; the default
 * map gives QUERY and ETL each a DefaultOperatorSplitter.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;

public class OperatorSplitterFactory {


    public Map<ExecType, OperatorSplitter> splitterMap;

    public OperatorSplitterFactory(Map<ExecType, OperatorSplitter> splitterMap) {
        this.splitterMap = ImmutableMap.copyOf(splitterMap);
    }


    public OperatorSplitterFactory() {
        this.splitterMap = ImmutableMap.of(
                ExecType.QUERY, new DefaultOperatorSplitter(),
                ExecType.ETL, new DefaultOperatorSplitter()
        );
    }

    /**
     * A type with no entry fails with IllegalStateException instead of returning null.
     */
    public OperatorSplitter getSplitter(ExecType type) {
        OperatorSplitter operatorSplitter = splitterMap.get(type);
        if (operatorSplitter != null) {
            return operatorSplitter;
        }
        throw new IllegalStateException("The splitter of exec type:" + type.name() + " not exist");
    }
}
