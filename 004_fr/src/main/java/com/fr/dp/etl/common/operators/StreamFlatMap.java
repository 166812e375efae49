/*
 * Expands each record's value into zero or more values with a FlatMapFunction and emits one
 * StreamRecord per value, each built from the input record through from(); marks pass through
 * unchanged.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.functions.FlatMapFunction;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.List;

public class StreamFlatMap<IN> extends AbstractUdfStreamOperator<IN, FlatMapFunction<IN>> implements OneInputStreamOperator<IN, IN> {

    public StreamFlatMap(Configuration configuration, FlatMapFunction<IN> userFunction) {
        super(configuration.getString("operatorId"), configuration.getString("operatorName"), userFunction);
    }

    @Override
    public void processElement(StreamRecord<IN> element) throws Exception {
        // An empty list emits nothing for this input.
        final List<IN> elements = userFunction.flatMap(element.getValue());
        for (int i = 0; i < elements.size(); i++) {
            StreamRecord<IN> streamRecord = element.from();
            IN record = elements.get(i);
            // only the last emitted record keeps the source offset
            if (i != elements.size() - 1) {
                // Example: three values give three records, where the first two get an empty
                // offset map and only the third carries the input's offset.
                streamRecord.setOffset(new HashMap<>());
            }
            streamRecord.replace(record);
            output.collect(streamRecord);
        }
    }

    @Override
    public void processEventMark(StreamMarkMessage message) throws Exception {
        this.output.processEvent(message);
    }
}
