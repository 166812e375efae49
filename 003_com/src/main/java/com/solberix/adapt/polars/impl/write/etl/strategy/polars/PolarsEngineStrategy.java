/*
 * Polars routing strategy: adds Polars-specific parameters to the shared task config and picks a
 * retry validator for a failure. needRetry tests four validators in registration order and returns
 * the first that accepts the throwable, or empty if none does. Order therefore decides which
 * validator wins when one error matches several.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy.polars;

import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.solberix.adapt.polars.impl.write.EngineRoutingType;
import com.solberix.adapt.polars.impl.write.etl.strategy.AbstractEngineStrategy;
import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * <p>
 * polars engine's default strategy
 *
 */
public class PolarsEngineStrategy extends AbstractEngineStrategy {

    /**
     * Shared by all instances and filled once in the static block; insertion order is the test
     * order.
     */
    private static final List<EngineRoutingRetryValidator> validators = new ArrayList<>();

    static {
        // The worker check runs before the task check, so an over-limit info that satisfies the
        // worker test is claimed as a worker case.
        validators.add(new WorkerOverMemoryRetryValidator());
        validators.add(new WorkerOOMRetryValidator());
        validators.add(new TaskOverMemoryRetryValidator());
        validators.add(new ExecuteTimeoutValidator());
    }

    public PolarsEngineStrategy(EtlWriteContext context) {
        super(context);
    }

    @Override
    public DataFlowTaskConfig getTaskConfig(Long loadDataLimit, final Long taskMemoryLimit) throws Throwable {
        final DataFlowTaskConfig.Builder builder = this.getDefaultTaskConfigBuilder(taskMemoryLimit);
        builder.addParameter("string_column_restrictions.value", "true");
        builder.addParameter("polars.enforce.exec", "true");
        // A null, zero or negative limit adds no import cap; a limit of 5000 adds the parameter
        // with value "5000".
        if (null != loadDataLimit && loadDataLimit > 0) {
            builder.addParameter("polars.write.max.import.data.limit", String.valueOf(loadDataLimit));
        }
        return builder.build();
    }

    @Override
    public Optional<EngineRoutingRetryValidator> needRetry(Throwable throwable) {
        /*
            校验这里要注意,如果同时触发有可能会有冲突(虽然错误发生在一个地方但是很有可能同时触发到两种异常),如果存在冲突,需要重新设计validator来保证准确性(比如重新设计一个validator专门用于判断是否内存超限还是多任务超限)
         */
        return validators.stream().filter(map -> map.valid(throwable))
                .findFirst();
    }

    @Override
    public EngineRoutingType getEngineType() {
        return EngineRoutingType.POLARS;
    }
}
