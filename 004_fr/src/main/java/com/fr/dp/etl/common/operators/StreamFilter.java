/*
 * Forwards only the records whose value the FilterFunction accepts, passing the same StreamRecord
 * on unchanged, and forwards every mark message untouched.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.functions.FilterFunction;
import com.fr.dp.util.Configuration;

import java.io.Serializable;

public class StreamFilter<IN> extends AbstractUdfStreamOperator<IN, FilterFunction<IN>>
        implements OneInputStreamOperator<IN, IN>, Serializable {
    private static final long serialVersionUID = 1L;


    public StreamFilter(Configuration configuration, FilterFunction<IN> filterFunction) {
        super(configuration.getString("operatorId"), configuration.getString("operatorName"), filterFunction);
    }

    @Override
    public void processElement(StreamRecord<IN> element) throws Exception {
        // A false result drops the record with no trace; the function sees only the value, not the
        // rest of the record.
        if (userFunction.filter(element.getValue())) {
            output.collect(element);
        }
    }

    @Override
    public void processEventMark(StreamMarkMessage message) throws Exception {
        // Marks bypass the filter, so they reach downstream even when every record is dropped.
        this.output.processEvent(message);
    }
}
