/*
 * Hands each record and mark message straight to the Input of the next operator in the same chain,
 * as a direct call with no buffering. Any exception from the Input is wrapped as a FineDPException
 * with the STREAM_ETL_RUNTIME_ERROR code, so callers only ever see that one unchecked error. close
 * does nothing, leaving the Input's lifecycle to whoever owns it.
 */
package com.fr.dp.etl.common.collectors;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.operators.Input;
import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.exception.FineDPException;

public class ChainingOutput implements Output<Record> {

    protected final Input<Record> input;

    public ChainingOutput(Input<Record> input) {
        this.input = input;
    }

    @Override
    public void collect(StreamRecord<Record> record) {
        pushToOperator(record);
    }

    @Override
    public void processEvent(StreamMarkMessage message) {
        try {
            input.processEventMark(message);
        } catch (Exception e) {
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_RUNTIME_ERROR, e);
        }
    }

    protected void pushToOperator(StreamRecord<Record> recordStreamRecord) {
        try {
            StreamRecord<Record> castRecord = recordStreamRecord;
            input.processElement(castRecord);
        } catch (Exception e) {
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_RUNTIME_ERROR, e);
        }
    }

    @Override
    public void close() {

    }
}
