/*
 * Applies a MapFunction to each record's value and collects the record returned by replace, giving
 * one output per input; mark messages are forwarded unchanged.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.functions.MapFunction;
import com.fr.dp.util.Configuration;

public class StreamMap<IN, OUT> extends AbstractUdfStreamOperator<OUT, MapFunction<IN, OUT>> implements OneInputStreamOperator<IN, OUT> {

    public StreamMap(Configuration configuration, MapFunction<IN, OUT> userFunction) {
        super(configuration.getString("operatorId"), configuration.getString("operatorName"), userFunction);
    }

    @Override
    public void processElement(StreamRecord<IN> element) throws Exception {
        // If map throws, the exception leaves processElement and nothing is collected.
        output.collect(element.replace(userFunction.map(element.getValue())));
    }

    @Override
    public void processEventMark(StreamMarkMessage message) throws Exception {
        this.output.processEvent(message);
    }
}
