/*
 * Builds the Output that an operator writes to. One method sends messages to another task through
 * a message sender, and the other feeds the next operator in the same task.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder.output;

import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.StreamOperator;

public interface OutputBuilder<RowData> {

    Output<RowData> buildOutPutBetweenTasks(StreamOperator<RowData> operator,StreamMessageSender<StreamMessage> sender);

    Output<RowData> buildOutPutInsideTask(StreamOperator<RowData> currentOperator, StreamOperator<RowData> nextOperator);

}
