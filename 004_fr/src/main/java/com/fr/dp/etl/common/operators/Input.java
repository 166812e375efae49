/*
 * Receives an operator's input: data records through processElement and mark messages through
 * processEventMark.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;

public interface Input<IN> {

    void processElement(StreamRecord<IN> element) throws Exception;

    void processEventMark(StreamMarkMessage message) throws Exception;
}
