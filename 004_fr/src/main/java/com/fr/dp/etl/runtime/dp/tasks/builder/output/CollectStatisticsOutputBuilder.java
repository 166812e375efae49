/*
 * Builds operator outputs that feed a statistics collector. Each call first gets the plain output
 * from a shared CommonOutputBuilder, then wraps it in a CountingOutput. The wrapper is given this
 * builder's collector and the current operator's id, name and type. Outputs between tasks and
 * outputs inside a task are treated the same way, and records still reach the inner output through
 * the wrapper.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder.output;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.CountingOutput;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.StreamOperator;

public class CollectStatisticsOutputBuilder implements OutputBuilder<Record> {

    /**
     * One CommonOutputBuilder is shared by every instance, because it has no fields and its
     * results depend only on the arguments passed in.
     */
    private static final OutputBuilder<Record> outputBuilder = new CommonOutputBuilder();
    private final StreamStatisticInfoCollector statisticInfoCollector;

    public CollectStatisticsOutputBuilder(StreamStatisticInfoCollector statisticInfoCollector){
        this.statisticInfoCollector = statisticInfoCollector;
    }

    @Override
    public Output<Record> buildOutPutBetweenTasks(StreamOperator<Record> currentOperator, StreamMessageSender<StreamMessage> sender) {
        // The inner output comes first and the CountingOutput only wraps it, so the routing is the
        // same as with CommonOutputBuilder.
        Output<Record> output = outputBuilder.buildOutPutBetweenTasks(currentOperator, sender);
        return new CountingOutput(output, statisticInfoCollector, currentOperator.getOperatorId(), currentOperator.getOperatorName(), currentOperator.getOperatorType());
    }

    @Override
    public Output<Record> buildOutPutInsideTask(StreamOperator<Record> currentOperator, StreamOperator<Record> nextOperator) {
        Output<Record> output = outputBuilder.buildOutPutInsideTask(currentOperator, nextOperator);
        return new CountingOutput(output, statisticInfoCollector, currentOperator.getOperatorId(), currentOperator.getOperatorName(), currentOperator.getOperatorType());
    }
}
