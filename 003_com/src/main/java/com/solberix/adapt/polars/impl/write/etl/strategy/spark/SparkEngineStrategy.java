/*
 * Builds the task configuration for writes that run on the Spark engine. It starts from the parent
 * strategy's default builder, sized by the memory limit, and forces Spark execution. It adds an
 * import row cap only when one is given, and it reports SPARK as its routing type.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy.spark;

import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.solberix.adapt.polars.impl.write.EngineRoutingType;
import com.solberix.adapt.polars.impl.write.etl.strategy.AbstractEngineStrategy;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;

/**
 * 基于spark 作为引擎时的策略
 */
public class SparkEngineStrategy extends AbstractEngineStrategy {

    public SparkEngineStrategy(EtlWriteContext context) {
        super(context);
    }

    @Override
    public DataFlowTaskConfig getTaskConfig(Long loadDataLimit, Long taskMemoryLimit) throws Throwable {
        DataFlowTaskConfig.Builder taskConfigBuilder = getDefaultTaskConfigBuilder(taskMemoryLimit);
        taskConfigBuilder.addParameter("spark.enforce.exec", "true");
        // A null, zero or negative limit adds no cap parameter; for example, a limit of 5000 is
        // passed on as the string "5000".
        if(loadDataLimit != null && loadDataLimit > 0){
            taskConfigBuilder.addParameter("polars.write.max.import.data.limit", String.valueOf(loadDataLimit));
        }

        return taskConfigBuilder.build();
    }

    @Override
    public EngineRoutingType getEngineType() {
        return EngineRoutingType.SPARK;
    }
}
